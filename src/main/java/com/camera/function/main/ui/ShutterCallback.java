/*
 * Keeps the preview activity for a floating camera button click listener and declares no methods
 * of its own.
 */
package com.camera.function.main.ui;

public class ShutterCallback implements FloatingCameraButton.OnFloatingButtonClickListener {
    public final CameraPreviewActivity activity;

    public ShutterCallback(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }
}
