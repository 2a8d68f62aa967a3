package app.camera.engine;

import android.hardware.Camera;

import app.camera.CameraEngine;

/** Takes the picture once the focus run before it has finished. */
public class AutoFocusListener implements Camera.AutoFocusCallback {
    public final CameraEngine engine;

    public AutoFocusListener(CameraEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        engine.scheduleShutter();
    }
}
