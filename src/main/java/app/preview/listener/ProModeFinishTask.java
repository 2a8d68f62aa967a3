package app.preview.listener;

import com.camera.function.main.ui.CameraPreviewActivity;

/** The last step of entering pro mode: the camera takes the stored pro settings. */
public class ProModeFinishTask implements Runnable {
    public final CameraPreviewActivity activity;

    public ProModeFinishTask(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cameraPreviewManager != null) {
            activity.cameraPreviewManager.loadCameraSettings();
        }
    }
}
