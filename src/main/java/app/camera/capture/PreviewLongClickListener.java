/*
 * Reacts to long clicks on the preview only while no pinch-scale gesture is in progress, reading
 * the owner's recording listener and requiring it to be non-null when set.
 */
package app.camera.capture;

import android.view.View;

import java.util.Objects;

public class PreviewLongClickListener implements View.OnLongClickListener {
    public final CameraPreviewManager owner;

    public PreviewLongClickListener(CameraPreviewManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        if(!this.owner.scaleDetector.isInProgress()) {
            CameraPreviewManager.RecordingListener listener = this.owner.recordingListener;
            if(listener != null) {
                Objects.requireNonNull(listener);
            }
        }

        // Returning true marks the long click as consumed, so Android does not also deliver the
        // ordinary click for the same press.
        return true;
    }
}
