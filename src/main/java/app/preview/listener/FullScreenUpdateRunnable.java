/*
 * Switches the preview to the full-screen ratio on the UI thread. It applies video size "fs", sets
 * the ratio button icon and sends the local update_fs_btn_state broadcast. When a collage is
 * visible it also hides the auto-collage button and restores the shutter.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.music.BroadcastHelper;

public class FullScreenUpdateRunnable implements Runnable {

    public final CameraPreviewActivity activity;

    public FullScreenUpdateRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // run() may be called off the main thread. runOnUiThread moves the view updates onto the
        // UI thread, and runs them at once if already there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both branches share the size, icon and broadcast steps; only the collage branch
                // adds the extra cleanup.
                if (activity.collageVisible) {
                    activity.applyVideoSize("fs", 0);
                    activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                    BroadcastHelper.sendBroadcastAction("update_fs_btn_state", LocalBroadcastManager.getInstance(activity));
                    activity.autoCollageButton.setVisibility(View.INVISIBLE);
                    activity.restoreShutter();
                } else {
                    activity.applyVideoSize("fs", 0);
                    activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                    BroadcastHelper.sendBroadcastAction("update_fs_btn_state", LocalBroadcastManager.getInstance(activity));
                }
            }
        });
    }
}
