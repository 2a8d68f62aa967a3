/*
 * Leaves selection mode on the production screen by bringing back newBtnBack, hiding the close,
 * share, delete and favorite controls, and resetting the adapter's selection state. It shares the
 * one-second lastTime debounce with AlbumsBackClickListener.
 */
package app.gallery.actions;

import android.view.View;

import com.image.singleselector.ImageProductionActivity;

public class ShowBottomBarClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ShowBottomBarClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - activity.lastTime > 1000L) {
            activity.newBtnBack.setVisibility(View.VISIBLE);
            activity.closeBtn.setVisibility(View.GONE);
            activity.shareImage.setVisibility(View.GONE);
            activity.deleteImage.setVisibility(View.GONE);
            activity.favoriteImage.setVisibility(View.GONE);

            activity.photoAdapter.selectionMode = false;
            activity.photoAdapter.selectedPositions = null;
            // Rebinding every item happens after selectionMode and selectedPositions are reset, so
            // the redraw uses the cleared state.
            activity.photoAdapter.notifyDataSetChanged();
            activity.photoAdapter.clearPending();

            activity.lastTime = System.currentTimeMillis();
        }
    }
}
