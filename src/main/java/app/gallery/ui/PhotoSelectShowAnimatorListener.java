package app.gallery.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lanbetec.imageselector.PhotoSelectActivity;

/**
 * Animator listener for showing bottom bar.
 * Makes the bottom bar visible when animation starts.
 */
public class PhotoSelectShowAnimatorListener extends AnimatorListenerAdapter {
    public final PhotoSelectActivity activity;

    public PhotoSelectShowAnimatorListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Made visible at the start of the animation so the slide-in is seen.
        activity.bottomBar.setVisibility(View.VISIBLE);
    }
}
