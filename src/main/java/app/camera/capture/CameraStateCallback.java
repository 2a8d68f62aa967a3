package app.camera.capture;

/**
 * Listener holding a reference to the owning CameraPreviewManager.
 */
public class CameraStateCallback implements CameraPreviewManager.StateListener {
    /**
     * Set once at construction, so this listener always refers to the same manager.
     */
    public final CameraPreviewManager camera;

    public CameraStateCallback(CameraPreviewManager camera) {
        this.camera = camera;
    }
}
