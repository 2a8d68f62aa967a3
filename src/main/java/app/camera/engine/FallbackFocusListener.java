package app.camera.engine;

import android.hardware.Camera;

import app.camera.CameraEngine;

/** Takes the picture once the focus run before it has finished (used when reading the focus mode failed). */
public class FallbackFocusListener implements Camera.AutoFocusCallback {
    public final CameraEngine engine;

    public FallbackFocusListener(CameraEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        engine.scheduleShutter();
    }
}
