/*
 * The parts of the device's system UI a person meets (host, not app): the screen-capture consent
 * (MediaProjectionPermissionActivity), "display over other apps", windows an app shows over other apps,
 * popup windows over an activity, and the notification shade. Robolectric gives a real MediaProjection when the consent's result carries
 * a projection token, as the system's does.
 */
package host;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.view.View;
import android.view.WindowManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

final class SystemUi {

    private SystemUi() {
    }

    /** The screen-capture consent screen that MediaProjectionManager.createScreenCaptureIntent() opens. */
    static boolean isCaptureConsent(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getClassName().endsWith(".MediaProjectionPermissionActivity");
    }

    /** The consent's answer when the person taps "Start now": a token MediaProjectionManager makes a projection of. */
    static Intent captureAllowed() {
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
    }

    /** "Display over other apps", allowed like the manifest's other permissions when the app asks for it. */
    static void grantOverlays(String[] requested) {
        if (Arrays.asList(requested).contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) ShadowSettings.setCanDrawOverlays(true);
    }

    /** Shown windows the app put over other apps, the last added first. */
    static List<View> overlays(Application app) {
        return shown(app, lp -> lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }

    /** Shown popup windows (sub-windows of an activity's window) that take the person's input, the last added first. */
    static List<View> popups(Application app) {
        return shown(app, lp -> lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
                && (lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0);
    }

    private static List<View> shown(Application app, Predicate<WindowManager.LayoutParams> kind) {
        WindowManager manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams && v.isShown()
                    && kind.test((WindowManager.LayoutParams) v.getLayoutParams())) {
                out.add(0, v);
            }
        }
        return out;
    }

    /** Taps the n-th notification in the shade (from 0), which sends its content intent. */
    static void tapNotification(Application app, int n) throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = ((ShadowNotificationManager) Shadow.extract(manager)).getAllNotifications();
        if (n >= shown.size()) throw new AssertionError("the shade holds " + shown.size() + " notifications");
        Notification tapped = shown.get(n);
        System.out.println("notification tapped: " + tapped.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + tapped.extras.getCharSequence(Notification.EXTRA_TEXT));
        tapped.contentIntent.send();
    }
}
