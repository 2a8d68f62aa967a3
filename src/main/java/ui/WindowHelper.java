package ui;

import android.app.Activity;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * Window styling that needs API 21: the navigation bar takes the screen's background colour.
 */
public final class WindowHelper {

    public static void apply(Activity activity) {
        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.shell_background));
    }
}
