/*
 * Wraps a CameraRenderer so that the camera engine's photo listener can reach it.
 */
package app.camera.capture;

public class RendererHolder implements CameraRenderer.RendererAware {
    public final CameraRenderer renderer;

    public RendererHolder(CameraRenderer renderer) {
        this.renderer = renderer;
    }
}
