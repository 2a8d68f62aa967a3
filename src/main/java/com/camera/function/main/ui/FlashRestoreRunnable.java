package com.camera.function.main.ui;

/** Gives the flash button back its stored mode after it was shown as unusable. */
public class FlashRestoreRunnable implements Runnable {
    public final CameraPreviewActivity activity;

    public FlashRestoreRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.flashButton != null) {
            activity.flashButton.setClickable(true);
        }
        activity.applyFlashMode();
    }
}
