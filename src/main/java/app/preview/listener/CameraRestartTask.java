package app.preview.listener;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Restarts the camera through cameraController2's manager.
 */
public class CameraRestartTask implements Runnable {
    public final CameraPreviewActivity activity;

    public void run() {
        // Nothing happens if the controller is not yet set.
        if (activity.cameraController2 != null && activity.cameraController2.cameraManager != null) {
            activity.cameraController2.cameraManager.restartCamera();
        }
    }

    public CameraRestartTask(CameraPreviewActivity activity) { this.activity = activity; }
}
