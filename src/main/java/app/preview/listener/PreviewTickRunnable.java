package app.preview.listener;

import com.camera.function.main.ui.CameraPreviewActivity;

import app.camera.CameraEngine;

/**
 * Re-applies the stored flash mode to the camera engine. It only does so when the controller
 * reports that value as supported and an engine exists.
 */
public class PreviewTickRunnable implements Runnable {

    public final CameraPreviewActivity activity;

    public PreviewTickRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cameraController2 != null
                && activity.cameraController2.isFlashModeSupported(activity.flashMode)) {
            CameraEngine engine = activity.cameraController2.cameraManager;
            if (engine != null) {
                engine.setFlashMode(activity.flashMode);
            }
        }
    }
}
