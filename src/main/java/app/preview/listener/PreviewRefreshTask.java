/*
 * A timer task that posts to the UI thread and calls prepareExposureBracket there, but only if
 * activity.autoHideTask is non-null when the posted runnable runs.
 */
package app.preview.listener;

import com.camera.function.main.ui.CameraPreviewActivity;

import java.util.TimerTask;

public class PreviewRefreshTask extends TimerTask {
    public final CameraPreviewActivity activity;
    public PreviewRefreshTask(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This check runs on the UI thread after the post, not on the timer thread that
                // scheduled it.
                if (activity.autoHideTask != null) {
                    activity.prepareExposureBracket();
                }
            }
        });
    }
}
