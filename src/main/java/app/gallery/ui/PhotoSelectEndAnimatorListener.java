package app.gallery.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanbetec.imageselector.PhotoSelectActivity;

/**
 * Animator listener that only forwards the animation end to the base class.
 */
public class PhotoSelectEndAnimatorListener extends AnimatorListenerAdapter {
    /**
     * The activity argument is unused. The end callback only defers to the base class.
     */
    public PhotoSelectEndAnimatorListener(PhotoSelectActivity activity) {
    }

    @Override // android.animation.AnimatorListenerAdapter
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
    }
}
