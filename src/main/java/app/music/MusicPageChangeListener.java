package app.music;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.base.common.music.MusicActivity;

import java.util.Objects;

/**
 * Page change listener for music activity ViewPager - handles playback state
 */
public class MusicPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MusicActivity activity;
    
    public MusicPageChangeListener(MusicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The same text color is reapplied on every callback.
        activity.tabStrip.setTextColor(Color.WHITE);
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabStrip.setTextColor(Color.WHITE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        activity.tabStrip.setTextColor(Color.WHITE);
        // Idle and settling reset my-music playback. Settling also closes an open effect list and
        // shows the tab list again. Dragging stops featured and effects playback instead.
        if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING) {
            if (activity.myMusicFragment != null) {
                activity.myMusicFragment.resetPlayback();
            }
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                MusicEffectsFragment effectsFragment = activity.effectsFragment;
                // When settling the effects fragment must be non-null; the other fragments are
                // null-checked.
                Objects.requireNonNull(effectsFragment);
                boolean showing = false;
                try {
                    RelativeLayout layout = effectsFragment.effectListLayout;
                    // VISIBLE counts as showing. An exception while reading the layout counts
                    // as not showing.
                    if (layout != null && layout.getVisibility() == View.VISIBLE) {
                        showing = true;
                    }
                } catch (Exception e) {
                }
                if (showing) {
                    activity.effectsFragment.effectListLayout.setVisibility(View.GONE);
                    activity.effectsFragment.tabList.setVisibility(View.VISIBLE);
                }
            }
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (activity.featuredFragment != null) {
                activity.featuredFragment.stopPlayback();
            }
            if (activity.effectsFragment != null) {
                activity.effectsFragment.resetPlayback();
            }
        }
    }
}
