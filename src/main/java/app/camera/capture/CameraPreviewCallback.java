package app.camera.capture;

/**
 * Action listener holding a reference to the owning CameraPreviewManager;
 * used by PreviewSizeUpdater to reach the preview views.
 */
public class CameraPreviewCallback implements CameraPreviewManager.ActionListener {
    /**
     * Final, so every updater built from this callback targets the same manager.
     */
    public final CameraPreviewManager camera;

    public CameraPreviewCallback(CameraPreviewManager camera) {
        this.camera = camera;
    }
}
