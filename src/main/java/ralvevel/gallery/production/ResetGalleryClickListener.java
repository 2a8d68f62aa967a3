/*
 * Leaves multi-select mode. It restores the back button, hides the close, share, delete and
 * favorite controls, and turns off the adapter's multi-select state. Like the other taps, it is
 * debounced by the shared 500 ms timestamp.
 */
package ralvevel.gallery.production;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;

/**
 * ResetGalleryClickListener - Leaves selection mode and resets the gallery adapter
 */
public class ResetGalleryClickListener implements View.OnClickListener {
    public final New_New_ImageProductionActivity activity;

    public ResetGalleryClickListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() - activity.timestamp <= 500) {
            return;
        }

        activity.backButton.setVisibility(View.VISIBLE);
        activity.closeButton.setVisibility(View.GONE);
        activity.shareImage.setVisibility(View.GONE);
        activity.deleteImage.setVisibility(View.GONE);
        activity.favoriteImage.setVisibility(View.GONE);

        activity.photoAdapter.multiSelect = false;
        // selectedPositions is set to null and the grid redrawn before clearSelection is called on
        // the adapter.
        activity.photoAdapter.selectedPositions = null;
        activity.photoAdapter.notifyDataSetChanged();
        activity.photoAdapter.clearSelection();

        activity.timestamp = System.currentTimeMillis();
    }
}
