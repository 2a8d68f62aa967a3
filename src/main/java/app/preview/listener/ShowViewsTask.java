/*
 * Makes the photo button, avatar, album thumbnail and preview container visible when run.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class ShowViewsTask implements Runnable {
    public final CameraPreviewActivity activity;

    public void run() {
        // Each view is null-checked, so a view that is not yet set is skipped without stopping the
        // others.
        if (activity.takePhotoButton != null) activity.takePhotoButton.setVisibility(View.VISIBLE);
        if (activity.avatarView != null) activity.avatarView.setVisibility(View.VISIBLE);
        if (activity.albumThumbnail != null) activity.albumThumbnail.setVisibility(View.VISIBLE);
        if (activity.previewContainer != null) activity.previewContainer.setVisibility(View.VISIBLE);
    }

    public ShowViewsTask(CameraPreviewActivity activity) { this.activity = activity; }
}
