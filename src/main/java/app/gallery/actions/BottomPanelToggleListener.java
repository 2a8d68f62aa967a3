/*
 * Back handler for the single-image viewer with three outcomes, checked in order. A visible
 * snackbar layout is slid down by its own height and then hidden, and nothing else happens.
 * Otherwise the screen finishes. If "is_select_image_from_gallery" is set, it first marks images
 * for reload and broadcasts a reload when the activity has changes. If not, it clears that mark
 * and logs the new-user event. Unlike the other viewer listeners, it has no debounce.
 */
package app.gallery.actions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.preference.PreferenceManager;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import app.music.BroadcastHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BottomPanelToggleListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public BottomPanelToggleListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.snackbarLayout != null && activity.snackbarLayout.getVisibility() == View.VISIBLE) {

            // Moving from 0 to the layout's height shifts it down by exactly its height; for
            // example, a 120 px bar ends 120 px below its resting place.
            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.snackbarLayout, "translationY", 0, activity.snackbarLayout.getHeight());
            animator.setDuration(400);
            animator.start();
            // The listener is added after start() but still gets the end callback, because the 400
            // ms animation runs on later frames. GONE is set only at the end, so the layout stays
            // visible while it slides.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    activity.snackbarLayout.setVisibility(View.GONE);
                }
            });
        } else if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_select_image_from_gallery", false)) {
            // Same rule as AlbumsClickListener: the mark is always set, and the broadcast goes out
            // only on a change or a pending reload.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
            if (activity.imageChanged || activity.pendingReload) {
                BroadcastHelper.sendBroadcastAction("reload_image_from_sdcard", LocalBroadcastManager.getInstance(activity));
            }
            activity.finish();
            activity.overridePendingTransition(0, R.anim.activity_out);
        } else {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
            activity.finish();
            activity.overridePendingTransition(0, R.anim.activity_out);

            // This runs after finish(), which only schedules teardown, so the activity is still
            // usable as a Context for the preference read and the logging.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
                Analytics.logEvent(activity, "newuser_operation_para", "picture-back");
            }
        }
    }
}
