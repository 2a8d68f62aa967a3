package app.music;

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
        activity.tabStrip.setTextColor(-1);
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabStrip.setTextColor(-1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        activity.tabStrip.setTextColor(-1);
        // States 0 and 2 reset my-music playback. State 2 also closes an open effect list and
        // shows the tab list again. State 1 stops featured and effects playback instead.
        if (state == 0 || state == 2) {
            if (activity.myMusicFragment != null) {
                activity.myMusicFragment.resetPlayback();
            }
            if (state == 2) {
                MusicEffectsFragment effectsFragment = activity.effectsFragment;
                // On state 2 the effects fragment must be non-null; the other fragments are
                // null-checked.
                Objects.requireNonNull(effectsFragment);
                boolean showing = false;
                try {
                    RelativeLayout layout = effectsFragment.effectListLayout;
                    // Visibility 0 counts as showing. An exception while reading the layout counts
                    // as not showing.
                    if (layout != null && layout.getVisibility() == 0) {
                        showing = true;
                    }
                } catch (Exception e) {
                }
                if (showing) {
                    MusicEffectsFragment effectsFragment2 = activity.effectsFragment;
                    effectsFragment2.effectListLayout.setVisibility(View.GONE);
                    effectsFragment2.tabList.setVisibility(View.VISIBLE);
                }
            }
        } else if (state == 1) {
            if (activity.featuredFragment != null) {
                activity.featuredFragment.stopPlayback();
            }
            if (activity.effectsFragment != null) {
                activity.effectsFragment.resetPlayback();
            }
        }
    }
}
