/*
 * Leaves the single-image viewer for the albums view and finishes the viewer. A one-second
 * debounce uses the activity's lastTimeMillis, which CameraClickListener shares. The
 * "is_select_image_from_gallery" preference picks the route. If it is set, the viewer closes,
 * marks images for reload from storage, and broadcasts a reload only when the activity flagged a
 * change. If it is not set, the mark is cleared and the album screen is opened for the viewer's
 * folderPath before finishing.
 */
package app.gallery.actions;

import android.preference.PreferenceManager;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import app.music.BroadcastHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import gallery.launch.ImageProductionLauncher;
public class AlbumsClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public AlbumsClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - activity.lastTimeMillis > 1000L) {
            // The default is true, so the new-user event is logged until something stores false
            // under this key.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
                Analytics.logEvent(activity, "newuser_operation_para", "picture-albums2");
            }
            Analytics.logEvent(activity, "gallery_click_album");
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_select_image_from_gallery", false)) {
                // apply() writes to disk in the background, but later reads of the preference see
                // the new value at once.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                // The mark above is set to true in either case; the broadcast goes out only when
                // imageChanged or pendingReload is true.
                if (activity.imageChanged || activity.pendingReload) {
                    BroadcastHelper.sendBroadcastAction("reload_image_from_sdcard", LocalBroadcastManager.getInstance(activity));
                }
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
            } else {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                // The album screen is started before finish(), and the transition then animates
                // the new screen in rather than animating this one out.
                ImageProductionLauncher.openAlbum(activity, 1, true, 0, activity.folderPath);
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }

            activity.lastTimeMillis = System.currentTimeMillis();
        }
    }
}
