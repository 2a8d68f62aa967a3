/*
 * Keeps the tab strip's text white on every pager event and resets the music fragment's playback
 * once paging settles.
 */
package app.compress.ui;

import android.graphics.Color;

import androidx.viewpager.widget.ViewPager;

import com.brarivel.quickvideo.ralvevel.compress.New_CompressActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    
    public final New_CompressActivity activity;
    
    public PageChangeListener(New_CompressActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.tabStrip.setTextColor(Color.WHITE);
    }
    
    @Override
    public void onPageSelected(int position) {
        activity.tabStrip.setTextColor(Color.WHITE);
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        activity.tabStrip.setTextColor(Color.WHITE);
        // State 0 is ViewPager.SCROLL_STATE_IDLE, so the reset runs once a swipe has finished. The
        // null check covers a music fragment that has not been created yet.
        if (state == 0 && activity.musicFragment != null) {
            activity.musicFragment.resetPlayback();
        }
    }
}
