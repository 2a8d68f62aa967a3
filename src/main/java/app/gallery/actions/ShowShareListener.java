/*
 * Reveals the activity's share panel by making it visible and sliding it up into place, and logs
 * analytics along the way. It is the counterpart of HideShareListener and shares the activity's
 * one-second click stamp.
 */
package app.gallery.actions;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;

import analytics.Analytics;

public class ShowShareListener implements View.OnClickListener {

    public final ShowProductionImageActivity activity;

    public ShowShareListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastTimeMillis > 1000) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The preference defaults to true, so the new-user event is logged until false is
            // stored under that key.
            if (preferences.getBoolean("new_user_statistics", true)) {
                Analytics.logEvent(activity, "newuser_operation_para", "picture-share");
            }
            // The panel is made visible before animating so the slide is drawn. The animation
            // starts one panel-height below and ends at translation 0.
            activity.snackbarLayout.setVisibility(View.VISIBLE);
            Analytics.logEvent(activity, "gallery_click_share");
            ObjectAnimator translationY = ObjectAnimator.ofFloat(activity.snackbarLayout, "translationY", activity.snackbarLayout.getHeight(), 0);
            translationY.setDuration(350);
            translationY.start();
            activity.lastTimeMillis = System.currentTimeMillis();
        }
    }
}
