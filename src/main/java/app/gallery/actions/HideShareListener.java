/*
 * Slides the activity's share panel down out of view and then hides it; clicks within a second of
 * the activity's shared stamp are ignored.
 */
package app.gallery.actions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;

public class HideShareListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public HideShareListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastTimeMillis > 1000) {
            // Animates from 0 to the panel's current height in pixels, so it ends exactly one
            // panel-height below its resting place.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(activity.snackbarLayout, "translationY", 0, activity.snackbarLayout.getHeight());
            translationY.setDuration(350);
            translationY.start();
            translationY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Set to GONE only when the slide finishes, so the panel stays visible while
                    // it moves.
                    activity.snackbarLayout.setVisibility(View.GONE);
                }
            });
            activity.lastTimeMillis = System.currentTimeMillis();
        }
    }
}
