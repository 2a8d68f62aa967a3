package app.gallery.actions;

import android.view.View;

import com.image.singleselector.ImageProductionActivity;

/**
 * Listener for click smooth scroll to top.
 */
public class ScrollToTopListener implements View.OnClickListener {

    public final ImageProductionActivity activity;

    public ScrollToTopListener(final ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - activity.lastTime <= 1000) {
            return;
        }
        // With more than 10 items, scrollToPosition(10) runs before smoothScrollToPosition(0); with 10
        // or fewer, only smoothScrollToPosition(0) runs. A
        // null adapter, item list or recycler does nothing, yet lastTime is still stamped.
        if (activity.photoAdapter != null && activity.photoAdapter.items != null) {
            int photocount = activity.photoAdapter.items.size();
            if (photocount > 10) {
                if (activity.photoRecycler != null) {
                    activity.photoRecycler.scrollToPosition(10);
                    activity.photoRecycler.smoothScrollToPosition(0);
                }
            } else {
                if (activity.photoRecycler != null) {
                    activity.photoRecycler.smoothScrollToPosition(0);
                }
            }
        }
        activity.lastTime = System.currentTimeMillis();
    }
}
