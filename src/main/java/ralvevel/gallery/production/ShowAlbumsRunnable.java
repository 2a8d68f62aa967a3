/*
 * Runnable that repeats the back button's return-to-albums steps: page 1, paging re-enabled, title
 * reset, returnedToAlbums set. It does nothing unless an album is currently open.
 */
package ralvevel.gallery.production;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;
import com.brarivel.quickvideo.ralvevel.R;

/**
 * ShowAlbumsRunnable - Deferred albums view toggle
 */
public class ShowAlbumsRunnable implements Runnable {
    public final New_New_ImageProductionActivity activity;

    public ShowAlbumsRunnable(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.showingAlbums) {
            activity.tabStrip.setVisibility(View.VISIBLE);
            // The page change listener raises this alpha back to 1 150 ms after a non-zero page is
            // selected.
            activity.tabStrip.setAlpha(0);
            activity.viewPager.setCurrentItem(1);
            activity.showingAlbums = false;
            activity.viewPager.setIsCanScroll(true);
            activity.folderNameText.setText(
                    activity.getResources().getString(R.string.new_albums));
            activity.returnedToAlbums = true;
        }
    }
}
