package com.camera.function.main.ui;

import app.camera.capture.CameraRenderer;

/**
 * Runs on the GL thread after a ratio change: rebuilds the renderer's targets for the surface.
 */
public class CreateSurfaceHandler implements Runnable {
    public final BlurMaskTask task;

    public CreateSurfaceHandler(BlurMaskTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CameraRenderer renderer = task.activity.cameraRenderer;
        renderer.onSurfaceChanged(null, renderer.surfaceWidth, renderer.surfaceHeight);
    }
}
