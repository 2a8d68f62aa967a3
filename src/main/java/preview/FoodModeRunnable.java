package preview;

import com.camera.function.main.ui.CameraPreviewActivity;

/** Finishes restoring food mode on resume: the camera gets the food-mode flash again. */
public class FoodModeRunnable implements Runnable {
    public final CameraPreviewActivity activity;

    public FoodModeRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cameraPreviewManager != null && activity.cameraPreviewManager.cameraManager != null) {
            activity.cameraPreviewManager.cameraManager.setFlashMode(activity.flashMode);
        }
    }
}
