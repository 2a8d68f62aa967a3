package app.camera.engine;

import app.camera.CameraEngine;

/** Takes the picture, posted a moment after the shutter flash so the flash shows first. */
public class DelayedShutterRunnable implements Runnable {
    public final CameraEngine engine;

    public DelayedShutterRunnable(CameraEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.takePicture();
    }
}
