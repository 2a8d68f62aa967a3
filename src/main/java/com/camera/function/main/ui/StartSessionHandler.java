package com.camera.function.main.ui;

/**
 * Runs after CreateSurfaceHandler: starts the camera preview again on the UI thread.
 */
public class StartSessionHandler implements Runnable {
    public final BlurMaskTask task;

    public StartSessionHandler(BlurMaskTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final CameraPreviewActivity activity = task.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.cameraPreviewManager != null && activity.cameraPreviewManager.cameraManager != null) {
                    activity.cameraPreviewManager.cameraManager.restartPreview();
                }
            }
        });
    }
}
