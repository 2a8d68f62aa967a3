package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.camera.function.main.ui.CameraApplication;

/**
 * The screen's size and shape, and the navigation bar.
 */
public final class ScreenMetrics {
    /** Set by the camera screen when it finds the navigation bar in its decor view. */
    public static boolean hasNavigationBar;
    /** Set when the camera screen uses its full-screen layout. */
    public static boolean useFullScreen;
    /** The screen width in px, set by setup() and by screens that measure it themselves. */
    public static int screenWidth;

    private ScreenMetrics() {
    }

    /** Nothing to prepare: the context comes from CameraApplication. */
    public static void init() {
    }

    private static Point realSize(Context context) {
        Point size = new Point();
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        } else {
            wm.getDefaultDisplay().getRealSize(size);
        }
        return size;
    }

    public static int getScreenWidth() {
        return realSize(CameraApplication.instance).x;
    }

    public static int getScreenHeight() {
        return realSize(CameraApplication.instance).y;
    }

    public static void setup(Context context) {
        screenWidth = realSize(context).x;
    }

    public static void enableFullScreen(Context context) {
        useFullScreen = true;
    }

    /** Long screens are taller than 1.9 times their width (e.g. 18.5:9 and up). */
    public static boolean isLongScreen(Context context) {
        Point size = realSize(context);
        int shortSide = Math.min(size.x, size.y);
        return shortSide > 0 && Math.max(size.x, size.y) / (float) shortSide > 1.9F;
    }

    /** Whether the device draws a navigation bar: the usable height is less than the real one. */
    public static boolean hasNavigationBar(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return real.y > usable.y || real.x > usable.x;
    }

    /** Whether the navigation bar shows now (not hidden by the activity's system UI flags). */
    public static boolean isNavigationBarShown(Context context) {
        if (!hasNavigationBar(context)) {
            return false;
        }
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            return (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        }
        return true;
    }

    /** The panel offset that puts a bottom panel just off the screen. */
    public static int getHiddenOffset() {
        return getScreenHeight();
    }

    // Other names callers use for the same calls.
    public static int getWidth() { return getScreenWidth(); }
    public static int getHeight() { return getScreenHeight(); }
}
