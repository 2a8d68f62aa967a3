/*
 * Tracks which pager page is selected and points the activity's current media list at that page's
 * fragment images.
 */
package app.gallery.ui;

import androidx.viewpager.widget.ViewPager;

import com.lanbetec.imageselector.ImageSelectorActivity;

public class ViewPagerPageListener implements ViewPager.OnPageChangeListener {
    public final ImageSelectorActivity activity;

    public ViewPagerPageListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int index) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only pages 0 and 1 are mapped; selecting any other page leaves the current list
        // unchanged.
        if (position == 1) {
            activity.currentMediaList = activity.secondFragment.images;
        } else if (position == 0) {
            activity.currentMediaList = activity.firstFragment.images;
        }
    }
}
