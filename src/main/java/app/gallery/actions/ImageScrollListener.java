/*
 * Drives a scroll-to-top layout and refreshes selection highlights for the photo grid of
 * ImageProductionActivity. onScrolled shows the layout on any vertical movement;
 * onScrollStateChanged hides it whenever the first visible item is position 0, and on idle far
 * down the list shows it briefly. When scrolling goes idle it also rebuilds
 * photoAdapter.selectedPositions by matching the paths in pendingItems against the paths in items.
 */
package app.gallery.actions;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.image.singleselector.ImageProductionActivity;

import java.util.ArrayList;

import model.MediaItem;

public class ImageScrollListener extends RecyclerView.OnScrollListener {

    public final ImageProductionActivity activity;

    public ImageScrollListener(final ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Shows even at the top of the list; the state-change handler hides it again when position
        // 0 is visible.
        if (Math.abs(dy) > 0) {
            activity.smoothToTopLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

        int firstVisiblePosition = activity.gridLayoutManager.findFirstVisibleItemPosition();

        int lastVisiblePosition = activity.gridLayoutManager.findLastVisibleItemPosition();

        switch (newState) {
            case RecyclerView.SCROLL_STATE_SETTLING:
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (firstVisiblePosition == 0) {
                    activity.smoothToTopLayout.setVisibility(View.GONE);
                } else {
                    activity.smoothToTopLayout.setVisibility(View.VISIBLE);
                }
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                if (firstVisiblePosition == 0) {
                    try {
                        activity.smoothToTopLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        return;
                    }
                } else if (lastVisiblePosition > 10) {
                    activity.smoothToTopLayout.setVisibility(View.VISIBLE);
                    activity.smoothToTopLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.smoothToTopLayout.setVisibility(View.GONE);
                        }
                    }, 3500);

                }

                // Indices follow the order of pendingItems, not the grid: items with paths [a, b,
                // c] and pending [c, a] give [2, 0]; a path present twice in items yields both
                // indices.
                ArrayList<Integer> selectedPos = new ArrayList<>();
                ArrayList<String> tempPaths = new ArrayList<>();
                // With items null or empty, selectedPositions keeps its previous value; with
                // pendingItems empty it becomes an empty list.
                if (activity.photoAdapter.items != null && activity.photoAdapter.items.size() > 0) {
                    for (MediaItem item : activity.photoAdapter.items) {
                        tempPaths.add(item.path);
                    }
                    int size = tempPaths.size();
                    if (activity.photoAdapter.pendingItems != null && activity.photoAdapter.pendingItems.size() > 0) {
                        int nowSize = activity.photoAdapter.pendingItems.size();
                        for (int i = 0; i < nowSize; i++) {
                            MediaItem nowitem = activity.photoAdapter.pendingItems.get(i);
                            String itempath = nowitem.path;
                            for (int index = 0; index < size; index++) {
                                String path = tempPaths.get(index);
                                if (path.equals(itempath)) {
                                    selectedPos.add(index);
                                }
                            }
                        }
                    }
                    activity.photoAdapter.selectedPositions = selectedPos;
                }
                break;
            default:
                break;
        }
    }

}
