/*
 * When the viewer's list stops scrolling, works out the current item from the visible range,
 * stores it in snapHelper.currentPosition, and refreshes the favorite and edit icons for that
 * item.
 */
package app.gallery.actions;

import androidx.recyclerview.widget.RecyclerView;

import com.image.singleselector.ShowProductionImageActivity;

public class ShowImageScrollListener extends RecyclerView.OnScrollListener {
    public final ShowProductionImageActivity activity;

    public ShowImageScrollListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (activity.recyclerView != null) {
                // Opacity is restored at every idle state, whatever alpha was set before the
                // scroll.
                activity.recyclerView.setAlpha(1);
            }

            int firstVisiblePosition = activity.layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = activity.layoutManager.findLastVisibleItemPosition();
            // Only item 0 visible gives 0, and items 0 to 1 give 1. A single visible item gives
            // that item. Otherwise the result is the item after the first visible one, so items 4
            // to 6 give 5. With an empty list both finds return -1, and the equality branch stores
            // -1.
            if (firstVisiblePosition == 0 && lastVisiblePosition == 0) {
                activity.snapHelper.currentPosition = 0;
            } else if (firstVisiblePosition == 0 && lastVisiblePosition == 1) {
                activity.snapHelper.currentPosition = 1;
            } else if (firstVisiblePosition == lastVisiblePosition) {
                activity.snapHelper.currentPosition = lastVisiblePosition;
            } else {
                activity.snapHelper.currentPosition = firstVisiblePosition + 1;
            }
            activity.updateFavoriteIcon();
            activity.updateEditIcon();
        }
    }
}
