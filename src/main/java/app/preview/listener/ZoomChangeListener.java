/*
 * Handles zoom scrolls on the take-photo button. It resets focus, passes the ratio to the camera
 * engine and shows the resulting zoom as "x " followed by the formatted ratio. It then hides the
 * avatar and the album thumbnail.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.TakePhotoButton;

import app.camera.CameraEngine;
import text.FormatUtil;

public class ZoomChangeListener implements TakePhotoButton.ScrollListener {

    public final CameraPreviewActivity activity;

    public ZoomChangeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoomChanged(float zoomRatio) {
        activity.resetCameraFocus();
        CameraEngine engine = activity.cameraPreviewManager.cameraManager;
        // With no engine the zoom and the message are skipped, but the two views are still hidden.
        if (engine != null) {
            engine.adjustZoom(zoomRatio);
            // The value shown comes from getZoomRatio after adjustZoom, so it is the manager's
            // reported zoom rather than the raw gesture value.
            activity.showMessage(
                    "x " + FormatUtil.formatDecimal(activity.cameraPreviewManager.getZoomRatio()),
                    18);
        }
        activity.avatarView.setVisibility(View.INVISIBLE);
        activity.albumThumbnail.setVisibility(View.INVISIBLE);
    }
}
