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
        // Work runs only once scrolling settles, not on every frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (activity.recyclerView != null) {
                activity.recyclerView.setAlpha(1);
            }

            // currentPosition comes from the first and last fully visible items. (0,0) gives 0,
            // (0,1) gives 1, equal values give that value, and anything else gives first + 1. For
            // example, 3 and 5 give 4.
            int firstCompletelyVisibleItemPosition = activity.layoutManager.findFirstVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = activity.layoutManager.findLastVisibleItemPosition();
            if (firstCompletelyVisibleItemPosition == 0 && lastCompletelyVisibleItemPosition == 0) {
                activity.snapHelper.currentPosition = 0;
            } else if (firstCompletelyVisibleItemPosition == 0 && lastCompletelyVisibleItemPosition == 1) {
                activity.snapHelper.currentPosition = 1;
            } else if (firstCompletelyVisibleItemPosition == lastCompletelyVisibleItemPosition) {
                activity.snapHelper.currentPosition = lastCompletelyVisibleItemPosition;
            } else {
                activity.snapHelper.currentPosition = firstCompletelyVisibleItemPosition + 1;
            }
            // Both icons are refreshed after currentPosition is set.
            activity.updateFavoriteIcon();
            activity.updateEditIcon();
        }
    }
}
