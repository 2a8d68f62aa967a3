/*
 * Reacts to clicks on the preview only while no pinch-scale gesture is in progress, reading the
 * owner's recording listener and requiring it to be non-null when set.
 */
package app.camera.capture;

import android.view.View;

import java.util.Objects;

public class PreviewClickListener implements View.OnClickListener {
    public final CameraPreviewManager owner;

    public PreviewClickListener(CameraPreviewManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(!this.owner.scaleDetector.isInProgress()) {
            CameraPreviewManager.RecordingListener listener = this.owner.recordingListener;
            if(listener != null) {
                Objects.requireNonNull(listener);
            }
        }

    }
}
