/*
 * A Runnable that flips the renderer between front and back camera. It toggles frontCamera, resets
 * zoom, then stops, releases and reopens the camera on the new side through CameraEngine. It then
 * restarts preview and reapplies the preview rotation.
 */
package app.camera.capture;

import app.camera.CameraEngine;

public class CameraSwitchTask implements Runnable {

    public final CameraRenderer controller;

    public CameraSwitchTask(CameraRenderer cameraRenderer) {
        this.controller = cameraRenderer;
    }

    @Override
    public void run() {
        CameraRenderer cameraRenderer = this.controller;
        boolean front = !cameraRenderer.frontCamera;
        cameraRenderer.frontCamera = front;
        CameraEngine cameraEngine = cameraRenderer.cameraController;
        // previewStarted stays TRUE for the whole reopen sequence and returns to FALSE afterwards.
        cameraEngine.previewStarted = Boolean.TRUE;
        // Both zoom fields are zeroed so the reopened camera starts unzoomed.
        cameraEngine.lastZoom = 0;
        cameraEngine.zoomLevel = 0.0d;
        cameraEngine.stopPreview();
        cameraEngine.releaseCamera();
        cameraEngine.openCamera(front);
        cameraEngine.startPreview();
        cameraEngine.previewStarted = Boolean.FALSE;
        CameraRenderer renderer = this.controller;
        boolean frontCamera = renderer.frontCamera;
        // The third setRotation argument is true only for the back camera.
        if (!frontCamera) {
            renderer.setRotation(renderer.cameraController.previewRotation, frontCamera, true);
        } else {
            renderer.setRotation(renderer.cameraController.previewRotation, frontCamera, false);
        }
    }
}
