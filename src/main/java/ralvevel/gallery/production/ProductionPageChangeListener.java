package ralvevel.gallery.production;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import gallery.launch.ImageProductionLauncher;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;

/**
 * ProductionPageChangeListener - Handles ViewPager page transitions
 */
public class ProductionPageChangeListener implements ViewPager.OnPageChangeListener {
    public final New_New_ImageProductionActivity activity;

    public ProductionPageChangeListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The album page hides the scroll-to-top button and brings the tab strip back to alpha
        // 1 after 150 ms, undoing the alpha 0 set when an album is left.
        if (position != 0) {
            if (activity.scrollToTopButton != null) {
                activity.scrollToTopButton.setVisibility(View.GONE);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.tabStrip.setAlpha(1.0f);
                }
            }, 150);
            return;
        }
        // Runs once per return from an album: it loads the entry at index 1 and clears
        // returnedToAlbums.
        if (activity.returnedToAlbums && activity.albums != null && activity.albums.size() > 1) {
            if (activity.photoRecycler != null) {
                activity.photoRecycler.setAlpha(0);
            }
            activity.loadAlbumPhotos(activity.albums.get(1));
            activity.returnedToAlbums = false;
            activity.forceDefaultAlbum = true;
        }
        // An empty folder name leaves the launcher's selectedPath unchanged.
        if (activity.folderNameText != null) {
            String albumName = activity.folderNameText.getText().toString();
            if (!TextUtils.isEmpty(albumName)) {
                ImageProductionLauncher.albumName = albumName;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // While an album is open, paging locks once the pager has settled (on page 0).
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (activity.showingAlbums) {
                activity.viewPager.setIsCanScroll(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int pos, float posOffset, int offset) {
    }
}
