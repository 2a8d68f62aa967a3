package ralvevel.gallery.production;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;

/**
 * The gallery's scroll-to-top button. A long grid first jumps to row 10, so the smooth scroll to
 * the top stays short.
 */
public class ScrollToTopClickListener implements View.OnClickListener {
    public final New_New_ImageProductionActivity activity;

    public ScrollToTopClickListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() - activity.timestamp <= 500) {
            return;
        }
        if (activity.photoAdapter.items != null && activity.photoAdapter.items.size() > 10) {
            activity.photoRecycler.scrollToPosition(10);
        }
        activity.photoRecycler.smoothScrollToPosition(0);
        activity.timestamp = System.currentTimeMillis();
    }
}
