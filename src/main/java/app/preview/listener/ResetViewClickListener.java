/*
 * Resets the sticker state and hides the capture and compare buttons, then shows compare again
 * only while a filter or beauty is still active.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class ResetViewClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    @Override
    public void onClick(View v) {
        activity.resetStickerState();
        activity.captureButton.setVisibility(View.INVISIBLE);
        activity.compareButton.setVisibility(View.INVISIBLE);
        // For example, after RandomFilterClickListener sets filterApplied, compare stays visible.
        if (activity.filterApplied || activity.beautyOn) {
            activity.compareButton.setVisibility(View.VISIBLE);
        }
    }

    public ResetViewClickListener(CameraPreviewActivity activity) { this.activity = activity; }
}
