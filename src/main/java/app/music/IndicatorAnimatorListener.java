/*
 * Invalidates the indicator on every frame of the ValueAnimator it is registered with, so the
 * indicator redraws as often as the animation updates.
 */
package app.music;

import android.animation.ValueAnimator;

import com.base.common.music.Indicator;

/**
 * Animation update listener for music indicator
 */
public class IndicatorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final Indicator indicator;

    public IndicatorAnimatorListener(Indicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        indicator.invalidate();
    }
}
