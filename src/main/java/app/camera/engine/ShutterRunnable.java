package app.camera.engine;

import app.camera.CameraEngine;

/** Shows the shutter flash on the camera screen (run on the UI thread). */
public class ShutterRunnable implements Runnable {
    public final CameraEngine engine;

    public ShutterRunnable(CameraEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (engine.activity != null) {
            engine.activity.startShutterFlash();
        }
    }
}
