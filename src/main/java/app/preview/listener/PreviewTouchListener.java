/*
 * Dismisses the More menu, the filter panel and the collage background on any touch of the
 * preview.
 */
package app.preview.listener;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class PreviewTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.isRecordButtonSelected()) activity.hideMoreMenu();
        activity.hideFilterPanel();
        activity.hideCollageBackground();
        // Returning true consumes every event, moves included, so the view's own touch handling
        // never runs.
        return true;
    }

    public PreviewTouchListener(CameraPreviewActivity activity) { this.activity = activity; }
}
