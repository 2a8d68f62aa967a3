/*
 * Reapplies activity.flashMode to the camera engine only when the preview manager exists, reports
 * that mode supported, and has a non-null cameraManager; otherwise it does nothing.
 */
package app.preview.listener;

import com.camera.function.main.ui.CameraPreviewActivity;

import app.camera.CameraEngine;

public class PreviewTickRunnable implements Runnable {

    public final CameraPreviewActivity activity;

    public PreviewTickRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cameraPreviewManager != null
                && activity.cameraPreviewManager.isFlashModeSupported(activity.flashMode)) {
            CameraEngine engine = activity.cameraPreviewManager.cameraManager;
            if (engine != null) {
                engine.setFlashMode(activity.flashMode);
            }
        }
    }
}
