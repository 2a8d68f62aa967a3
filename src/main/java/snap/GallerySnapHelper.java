package snap;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal pager list one page at a time and keeps the page in view as currentPosition.
 * Attaching scrolls the list to currentPosition.
 */
public class GallerySnapHelper extends PagerSnapHelper {
    public int currentPosition;
    private RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener tracker = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getLayoutManager() != null) {
                View snapView = findSnapView(rv.getLayoutManager());
                if (snapView != null) {
                    currentPosition = rv.getLayoutManager().getPosition(snapView);
                }
            }
        }
    };

    @Override
    public void attachToRecyclerView(RecyclerView rv) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(tracker);
        }
        super.attachToRecyclerView(null);
        recyclerView = rv;
        super.attachToRecyclerView(rv);
        if (rv != null) {
            rv.addOnScrollListener(tracker);
            rv.scrollToPosition(currentPosition);
        }
    }

    public void applyPosition(RecyclerView rv) {
        attachToRecyclerView(rv);
    }
}
