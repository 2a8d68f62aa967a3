/*
 * An animator listener that calls saveRotation(true) on the RotationTouchListener it was given
 * when the watched animation ends.
 */
package app.preview.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.camera.function.main.ui.RotationTouchListener;

public class HideAnimEndListener extends AnimatorListenerAdapter {

    public final RotationTouchListener panel;

    public HideAnimEndListener(RotationTouchListener panel) {
        this.panel = panel;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        // The adapter's default, empty handling runs before the panel call.
        super.onAnimationEnd(animation);
        panel.saveRotation(true);
    }
}
