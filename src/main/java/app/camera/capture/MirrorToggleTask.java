package app.camera.capture;

import app.camera.CameraEngine;

/**
 * Switches between the front and back camera.
 */
public class MirrorToggleTask implements Runnable {

    public final CameraRenderer controller;

    public MirrorToggleTask(CameraRenderer cameraRenderer) {
        this.controller = cameraRenderer;
    }

    @Override
    public void run() {
        CameraRenderer cameraRenderer = this.controller;
        boolean z = !cameraRenderer.frontCamera;
        cameraRenderer.frontCamera = z;
        CameraEngine cameraEngine = cameraRenderer.cameraController;
        // dummy stays TRUE for the whole reopen sequence and returns to FALSE afterwards.
        cameraEngine.previewStarted = Boolean.TRUE;
        // Zoom resets because the newly opened camera starts unzoomed.
        cameraEngine.lastZoom = 0;
        cameraEngine.zoomLevel = 0.0d;
        // The current camera is stopped and released before the other one is opened.
        cameraEngine.stopPreview();
        cameraEngine.releaseCamera();
        cameraEngine.openCamera(z);
        cameraEngine.startPreview();
        cameraEngine.previewStarted = Boolean.FALSE;
        CameraRenderer cameraRenderer2 = this.controller;
        boolean z2 = cameraRenderer2.frontCamera;
        if (!z2) {
            // The third argument is true for the back camera and false for the front.
            cameraRenderer2.setRotation(cameraRenderer2.cameraController.previewRotation, z2, true);
        } else {
            cameraRenderer2.setRotation(cameraRenderer2.cameraController.previewRotation, z2, false);
        }
    }
}
