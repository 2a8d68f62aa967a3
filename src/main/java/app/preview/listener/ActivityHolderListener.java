/*
 * Implements CameraPreviewManager.RecordingListener by only holding the CameraPreviewActivity
 * passed in; it overrides no recording callbacks itself.
 */
package app.preview.listener;

import com.camera.function.main.ui.CameraPreviewActivity;

import app.camera.capture.CameraPreviewManager;

public class ActivityHolderListener implements CameraPreviewManager.RecordingListener {

    public final CameraPreviewActivity activity;

    public ActivityHolderListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
