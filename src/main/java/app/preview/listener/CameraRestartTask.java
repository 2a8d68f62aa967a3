/*
 * Restarts the camera when run, guarded against missing managers.
 */
package app.preview.listener;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Restarts the camera through cameraPreviewManager's manager.
 */
public class CameraRestartTask implements Runnable {
    public final CameraPreviewActivity activity;

    public void run() {
        // Both levels are null-checked, so running before the camera manager exists, or after it
        // is cleared, does nothing.
        if (activity.cameraPreviewManager != null && activity.cameraPreviewManager.cameraManager != null) {
            activity.cameraPreviewManager.cameraManager.restartCamera();
        }
    }

    public CameraRestartTask(CameraPreviewActivity activity) { this.activity = activity; }
}
