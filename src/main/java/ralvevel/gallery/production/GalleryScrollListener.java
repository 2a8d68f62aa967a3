/*
 * Scroll listener for the photo grid that shows or hides the activity's scroll-to-top button from
 * the grid's first and last visible positions. On each idle state it rebuilds the adapter's
 * selectedPositions from its selectedItems by matching paths against the current items, keeping
 * the selection indices in step with whatever list the adapter now holds.
 */
package ralvevel.gallery.production;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;

import java.util.ArrayList;

import model.MediaItem;

/**
 * GalleryScrollListener - Scroll behavior for photo recycler
 * <p>
 * Shows/hides scroll-to-top button based on scroll state.
 * Recomputes selected positions when scrolling stops.
 */
public class GalleryScrollListener extends RecyclerView.OnScrollListener {
    public final New_New_ImageProductionActivity activity;

    public GalleryScrollListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        int firstVisible = activity.gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = activity.gridLayoutManager.findLastVisibleItemPosition();

        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // At the top the button hides. Once a position past 10 is visible it shows, and a
                // delayed task hides it again after 3500 ms. In between, e.g. first visible 2 and
                // last 9, the button is left as it was.
                if (firstVisible == 0) {
                    try {
                        activity.scrollToTopButton.setVisibility(View.GONE);
                    } catch (Exception e) {
                        // A failure hiding the button returns early, which also skips rebuilding
                        // the selection positions.
                        return;
                    }
                } else if (lastVisible > 10) {
                    activity.scrollToTopButton.setVisibility(View.VISIBLE);
                    activity.scrollToTopButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.scrollToTopButton.setVisibility(View.GONE);
                        }
                    }, 3500);
                }

                // Map selected items back to their positions in the current list
                ArrayList<Integer> savedSelection = new ArrayList<>();
                ArrayList<String> allPaths = new ArrayList<>();
                ArrayList<MediaItem> currentItems = activity.photoAdapter.items;
                if (currentItems != null && currentItems.size() > 0) {
                    for (MediaItem item : currentItems) {
                        allPaths.add(item.path);
                    }
                    int totalCount = allPaths.size();
                    ArrayList<MediaItem> selectedItems = activity.photoAdapter.selectedItems;
                    if (selectedItems != null && selectedItems.size() > 0) {
                        int selectedCount = selectedItems.size();
                        for (int i = 0; i < selectedCount; i++) {
                            String path = selectedItems.get(i).path;
                            // Each selected path is compared with every current path, so a path
                            // listed twice adds both indices and a selected item no longer in the
                            // list adds none; e.g. selected b and d against a, b, c, d yields [1,
                            // 3].
                            for (int j = 0; j < totalCount; j++) {
                                if (allPaths.get(j).equals(path)) {
                                    savedSelection.add(j);
                                }
                            }
                        }
                    }
                    // Replaced only when the item list is non-empty; with nothing selected it
                    // becomes an empty list, not null.
                    activity.photoAdapter.selectedPositions = savedSelection;
                }
                break;

            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (firstVisible == 0) {
                    activity.scrollToTopButton.setVisibility(View.GONE);
                } else {
                    activity.scrollToTopButton.setVisibility(View.VISIBLE);
                }
                break;

            case RecyclerView.SCROLL_STATE_SETTLING:
                if (firstVisible == 0) {
                    activity.scrollToTopButton.setVisibility(View.GONE);
                } else {
                    activity.scrollToTopButton.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Any vertical movement shows the button; only the idle and top-of-list cases hide it
        // again.
        if (Math.abs(dy) > 0) {
            activity.scrollToTopButton.setVisibility(View.VISIBLE);
        }
    }
}
