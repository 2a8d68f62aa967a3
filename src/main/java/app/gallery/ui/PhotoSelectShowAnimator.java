/*
 * Animator listener that makes the photo picker's folder list visible when a show animation
 * starts.
 */
package app.gallery.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lanbetec.imageselector.PhotoSelectActivity;

/**
 * Animator listener for showing folder recycler view.
 * Sets visibility when animation starts.
 */
public class PhotoSelectShowAnimator extends AnimatorListenerAdapter {
    public final PhotoSelectActivity activity;

    public PhotoSelectShowAnimator(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Made visible at the start, not the end, so the list can be seen moving in during the
        // animation.
        activity.folderRecyclerView.setVisibility(View.VISIBLE);
    }
}
