/*
 * Animator listener used by the bottom panel toggle to make the panel visible when its slide-up
 * starts.
 */
package app.gallery.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lanbetec.imageselector.ImageSelectorActivity;

/**
 * AnimatorListener to show the bottom bar.
 * Sets visibility when animation starts.
 */
public class ShowBarAnimatorListener extends AnimatorListenerAdapter {
    public final ImageSelectorActivity activity;

    public ShowBarAnimatorListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Set at the start so a panel left GONE can be seen moving during the 300 ms slide.
        activity.bottomPanel.setVisibility(View.VISIBLE);
    }
}
