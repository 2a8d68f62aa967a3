/*
 * Runnable that applies WindowHelper to the activity only on API level 21 (Lollipop) or newer. On
 * earlier versions it returns without doing anything.
 */
package app.editor;

import android.os.Build;

import com.brarivel.quickvideo.ralvevel.New_MainActivity;

import ui.WindowHelper;

public final class LollipopInitTask implements Runnable {

    public final New_MainActivity activity;

    public LollipopInitTask(New_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        WindowHelper.apply(activity);
    }
}
