/*
 * Animator listener that calls d with the event given at construction when its animation ends;
 * this is the same end step as SnackbarAnimateOutListener, without its fades.
 */
package app.snackbar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public class SnackbarDismissWithEventListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar snackbar;
    public final int event;

    public SnackbarDismissWithEventListener(BaseTransientBottomBar snackbar, int event) {
        this.snackbar = snackbar;
        this.event = event;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        snackbar.d(event);
    }
}
