package com.camera.function.main.ui;

import app.camera.capture.CameraSwitchTask;

/** Switches between the back and front camera on the renderer's thread. */
public class SwitchCameraRunnable implements Runnable {
    public final CameraPreviewActivity activity;
    public final int target;

    public SwitchCameraRunnable(CameraPreviewActivity activity, int target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void run() {
        if (activity.cameraRenderer != null) {
            new CameraSwitchTask(activity.cameraRenderer).run();
            activity.runOnUiThread(() -> {
                activity.updateZoomLensVisibility();
                // The other camera is open: the controls answer again.
                CameraPreviewActivity.isSoundEnabled = true;
            });
        }
    }
}
