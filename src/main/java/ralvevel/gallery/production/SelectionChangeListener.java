/*
 * Updates the selection toolbar each time the adapter reports a selection change, using only the
 * total selected count.
 */
package ralvevel.gallery.production;

import android.os.Build;
import android.view.View;

import app.gallery.MediaGridAdapter;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;
import com.brarivel.quickvideo.ralvevel.R;

import model.MediaItem;

/**
 * SelectionChangeListener - Updates toolbar on multi-select
 */
public class SelectionChangeListener implements MediaGridAdapter.OnSelectionChangeListener {
    public final New_New_ImageProductionActivity activity;

    public SelectionChangeListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(MediaItem item, boolean selected, int totalCount) {
        if (totalCount > 0) {
            activity.shareImage.setVisibility(View.VISIBLE);
            // Delete stays hidden from Android 10 (API 29, Q) onward and is shown on older
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.deleteImage.setVisibility(View.GONE);
            } else {
                activity.deleteImage.setVisibility(View.VISIBLE);
            }
            activity.favoriteImage.setVisibility(View.VISIBLE);
            // E.g. a count of 3 shows "3 " followed by the image_selected string.
            activity.selectCountText.setText(totalCount + " " +
                    activity.getResources().getString(R.string.image_selected));
            activity.closeButton.setVisibility(View.VISIBLE);
            activity.backButton.setVisibility(View.GONE);
        } else {
            // At zero selected, the close button is clicked programmatically, so its own click
            // handler does the reset.
            activity.closeButton.performClick();
        }
    }
}
