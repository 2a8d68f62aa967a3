/*
 * Animator listener that sets the viewer's snackbarLayout to GONE only when its animation ends.
 * The layout therefore stays visible for the whole animation and takes no space afterwards.
 */
package app.gallery.actions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;

public class HideLayoutAnimatorListener extends AnimatorListenerAdapter {
    public final ShowProductionImageActivity activity;

    public HideLayoutAnimatorListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        activity.snackbarLayout.setVisibility(View.GONE);
    }
}
