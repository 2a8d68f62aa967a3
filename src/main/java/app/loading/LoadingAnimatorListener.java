/*
 * Clears RotateLoading's animating flag when the animator it listens to finishes.
 */
package app.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.camera.function.main.loading.RotateLoading;

public class LoadingAnimatorListener extends AnimatorListenerAdapter {
    public final RotateLoading rotateLoading;

    public LoadingAnimatorListener(RotateLoading rotateLoading) {
        this.rotateLoading = rotateLoading;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Android also calls onAnimationEnd after a cancel, so a cancelled animation clears the
        // flag as well.
        this.rotateLoading.animating = false;
    }
}
