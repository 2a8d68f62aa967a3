package app.camera.capture;

import android.view.ScaleGestureDetector;

import text.FormatUtil;

/**
 * Pinch-zoom gesture listener for the preview area.
 * On scale: sets previewActive, applies the zoom delta via cameraManager,
 * shows the zoom ratio text (e.g. "x 2.5") via the activity and marks
 * focusCallbackBusy. Scale end is a no-op.
 */
public class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final CameraPreviewManager camera;

    public PinchZoomListener(CameraPreviewManager camera) {
        this.camera = camera;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // A factor of 1.25 gives a delta of 0.25; factors below 1 give a negative delta and zoom
        // out.
        float delta = scaleGestureDetector.getScaleFactor() - 1.0f;
        this.camera.previewActive = true;
        this.camera.cameraManager.adjustZoom(delta);
        this.camera.activity.showTip("x " + FormatUtil.format(this.camera.getZoomRatio()), 20);
        CameraPreviewManager.focusCallbackBusy = true;
        // Returning true makes the detector restart its factor, so each delta is relative to the
        // previous event.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Set at gesture start, before the first scale event arrives.
        CameraPreviewManager.focusCallbackBusy = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
