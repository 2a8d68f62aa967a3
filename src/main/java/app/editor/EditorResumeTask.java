/*
 * Restores the edit activity's preview and UI state each time it runs. When the activity is not
 * looping, a destroyed preview surface is reattached from its saved SurfaceTexture. On first entry
 * it animates the tab strip. It then handles a pending rate-button click recorded in default
 * preferences, and finally shows the edit fragment. Any exception anywhere is swallowed, so the
 * later steps are silently skipped.
 */
package app.editor;

import android.graphics.SurfaceTexture;
import android.preference.PreferenceManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import analytics.Analytics;
import sticker.VideoPlayerView;

public final class EditorResumeTask implements Runnable {
    public final New_VideoEditActivity activity;

    public EditorResumeTask(New_VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // isLooping is cleared right after this check, so the skip applies to one run only and
            // the next run reattaches.
            if (!this.activity.isLooping) {
                // The assignment compiles because New_GlPlayerView is a VideoPlayerView subtype.
                VideoPlayerView videoView = (New_GlPlayerView)
                        this.activity.findCachedViewById(R.id.player_view_mp);
                if (videoView.surfaceDestroyed) {
                    SurfaceTexture surfaceTexture = videoView.surfaceTexture;
                    if (surfaceTexture != null) {
                        try {
                            videoView.textureView.setSurfaceTexture(surfaceTexture);
                            // The flag is cleared only after a successful attach, so a failed
                            // attach is tried again on the next run.
                            videoView.surfaceDestroyed = false;
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            this.activity.isLooping = false;

            // The first task scrolls to the right edge of the background tab after 10 ms, and the
            // second scrolls back to the left edge of the clip tab at 1000 ms. Clearing firstEnter
            // limits this to once per activity instance; the preference is not written here.
            if (this.activity.firstEnter) {
                this.activity.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        LinearLayout bgTab = (LinearLayout)
                                activity.findCachedViewById(R.id.tv_background);
                        HorizontalScrollView tabScroll = (HorizontalScrollView)
                                activity.findCachedViewById(R.id.tab_scroll);
                        tabScroll.smoothScrollTo(bgTab.getRight(), 0);
                    }
                }, 10L);

                this.activity.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        LinearLayout clipTab = (LinearLayout)
                                activity.findCachedViewById(R.id.tv_clip);
                        HorizontalScrollView tabScroll = (HorizontalScrollView)
                                activity.findCachedViewById(R.id.tab_scroll);
                        tabScroll.smoothScrollTo(clipTab.getLeft(), 0);
                    }
                }, 1000L);

                this.activity.firstEnter = false;
            }

            if (PreferenceManager.getDefaultSharedPreferences(this.activity)
                    .getBoolean("prime_is_click_btn_to_rate", false)) {
                // Integer division gives whole seconds. For example, a click stored 4500 ms ago
                // gives 4. If no time was stored, the default 0 makes this the whole epoch in
                // seconds.
                long elapsed = (System.currentTimeMillis() -
                        PreferenceManager.getDefaultSharedPreferences(this.activity)
                                .getLong("prime_click_btn_to_rate_time", 0L)) / 1000L;

                // Values above 300 are logged as "301" as a cap. For example, 600 seconds logs
                // "301", while 42 seconds logs "42".
                if (elapsed > 300L) {
                    Analytics.logEvent(this.activity,
                            "new_rating_free_prime_click_rate_sec_p", "301");
                } else {
                    Analytics.logEvent(this.activity,
                            "new_rating_free_prime_click_rate_sec_p",
                            String.valueOf(elapsed));
                }

                // Returning within 10 seconds marks the rate dialog as needed. Exactly 10 counts
                // as within, since the test is strictly greater.
                if (elapsed > 10L) {
                    PreferenceManager
                            .getDefaultSharedPreferences(this.activity)
                            .edit()
                            .putBoolean("prime_is_need_to_show_rate_dialog", false)
                            .apply();
                } else {
                    PreferenceManager
                            .getDefaultSharedPreferences(this.activity)
                            .edit()
                            .putBoolean("prime_is_need_to_show_rate_dialog", true)
                            .apply();
                }

                // The click flag is reset so the same click is handled only once.
                PreferenceManager
                        .getDefaultSharedPreferences(this.activity)
                        .edit()
                        .putBoolean("prime_is_click_btn_to_rate", false)
                        .apply();
            }

            this.activity.showEditFragment();
        } catch (Exception ignored) {
        }
    }
}
