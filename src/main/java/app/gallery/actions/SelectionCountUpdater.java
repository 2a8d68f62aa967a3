/*
 * Selection listener that updates the production screen's toolbar from the adapter's selected
 * count. A positive count shows the share, delete, favorite and close controls, hides newBtnBack,
 * and writes text such as "3 " plus the image_selected string.
 */
package app.gallery.actions;

import android.view.View;

import app.adapter.MediaAdapter;

import com.image.singleselector.ImageProductionActivity;
import com.brarivel.quickvideo.ralvevel.R;

import model.MediaItem;

public class SelectionCountUpdater implements MediaAdapter.SelectionListener {
    public final ImageProductionActivity activity;

    public SelectionCountUpdater(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateSelectionCount(MediaItem item, boolean isSelected, int selectedCount) {
        // A count of 0 only rewrites the text and leaves control visibility unchanged;
        // ShowBottomBarClickListener hides those controls.
        if (selectedCount > 0) {
            activity.shareImage.setVisibility(View.VISIBLE);
            activity.deleteImage.setVisibility(View.VISIBLE);
            activity.favoriteImage.setVisibility(View.VISIBLE);
            activity.selectCountText.setText(selectedCount + " " + activity.getResources().getString(R.string.image_selected));
            activity.closeBtn.setVisibility(View.VISIBLE);
            activity.newBtnBack.setVisibility(View.GONE);
        } else {
            activity.selectCountText.setText("0 " + activity.getResources().getString(R.string.image_selected));
        }
    }
}
