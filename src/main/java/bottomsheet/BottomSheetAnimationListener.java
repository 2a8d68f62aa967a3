/*
 * Animator listener that, on every frame, passes the animated value to the q method of the
 * behavior's i field, skipping any frame where that field is null.
 */
package bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ta.f_2;

public class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener
{

    public final BottomSheetBehavior behavior;

    public BottomSheetAnimationListener(final BottomSheetBehavior behavior)
    {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        // This unboxing cast needs the animator to produce Float values; any other type throws
        // ClassCastException.
        final float interpolVal = (float) animation.getAnimatedValue();
        // Forward the animated value to the behavior's target, if it is set
        f_2 tempShapeDrawable = this.behavior.i;
        if (tempShapeDrawable != null)
            tempShapeDrawable.q(interpolVal);

    }
}
