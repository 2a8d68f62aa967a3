/*
 * Keeps a reference to the preview activity while implementing the preview manager's callback
 * interface; the class declares no methods of its own.
 */
package app.preview.listener;

import app.camera.capture.CameraPreviewManager;
import com.camera.function.main.ui.CameraPreviewActivity;

public class PreviewActivityCallbacks implements CameraPreviewManager.PreviewCallbacks {
    public final CameraPreviewActivity activity;
    public PreviewActivityCallbacks(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
