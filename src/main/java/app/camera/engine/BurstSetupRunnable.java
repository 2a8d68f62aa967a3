package app.camera.engine;

import app.camera.CameraEngine;

/** Before an HDR bracket: shows the wait overlay while the shots are taken and merged. */
public class BurstSetupRunnable implements Runnable {
    public final CameraEngine engine;

    public BurstSetupRunnable(CameraEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (engine.activity != null) {
            engine.activity.startLoadingOverlay();
        }
    }
}
