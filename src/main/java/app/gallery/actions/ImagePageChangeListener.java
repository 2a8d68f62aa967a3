/*
 * Reacts to page changes of the production activity's ViewPager. On page 0, it reloads folder
 * images once after a return from album view, using the returnedFromAlbum flag set by
 * AlbumsBackClickListener, and copies the visible folder title into
 * ImageProductionLauncher.albumName. On any other page, it hides the scroll-to-top layout and
 * makes the tab strip opaque after 150 ms. Swiping is locked when scrolling settles while
 * inAlbumView is set.
 */
package app.gallery.actions;

import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.image.singleselector.ImageProductionActivity;

import analytics.Analytics;
import gallery.launch.ImageProductionLauncher;
public class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    public final ImageProductionActivity activity;

    public ImagePageChangeListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageScrollStateChanged(int state) {
        // Locking only at the idle state lets a swipe that is under way settle before paging is
        // disabled.
        if (state == ViewPager.SCROLL_STATE_IDLE && activity.inAlbumView) {
            activity.viewPager.setIsCanScroll(false);
        }
    }

    public void onPageSelected(int integer) {

        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
            Analytics.logEvent(activity, "newuser_operation_para", "scan-photo");
        }
        if (integer == 0) {
            if (activity.returnedFromAlbum && activity.folders != null && activity.folders.size() > 0) {
                if (activity.photoRecycler != null) {
                    // The grid is made transparent before loadFolderImages runs; the null check
                    // lets this path run before the grid exists.
                    activity.photoRecycler.setAlpha(0.0f);
                }
                // This loads the folder at index 1, not index 0. Clearing the flag afterwards
                // makes later selections of page 0 skip the reload until AlbumsBackClickListener
                // sets it again.
                activity.loadFolderImages(activity.folders.get(1));
                activity.returnedFromAlbum = false;
            }

            if (activity.folderNameText != null) {
                String title = activity.folderNameText.getText().toString();
                // An empty title is skipped, so the previously stored album name is kept.
                if (!TextUtils.isEmpty(title)) {
                    ImageProductionLauncher.albumName = title;
                }
            }

        } else {
            if (activity.smoothToTopLayout != null) {
                activity.smoothToTopLayout.setVisibility(View.GONE);
            }

            (new Handler()).postDelayed(new Runnable() {
                // Runs 150 ms after selection on the looper of the thread that created the
                // Handler, which here is the thread delivering page callbacks. It undoes the alpha
                // 0 set by AlbumsBackClickListener.
                public void run() {
                    activity.tabStrip.setAlpha(1.0F);
                }
            }, 150L);
        }
    }
}
