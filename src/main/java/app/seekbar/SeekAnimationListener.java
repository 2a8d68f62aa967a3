/*
 * Moves an IndicatorSeekBar toward a target position on each animator frame. The previous O0 is
 * saved into A0, then O0 becomes the target minus the animated value when the target lies above
 * p[sectionIndex], or plus it otherwise. The bar is then updated through c, setSeekListener(false)
 * and, when D is set and G is true, D.refresh and u, and finally redrawn.
 */
package app.seekbar;

import android.animation.ValueAnimator;

import com.warkiz.widget.IndicatorSeekBar;

public class SeekAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int sectionIndex;
    public final IndicatorSeekBar seekBar;
    public final float targetPosition;

    public SeekAnimationListener(IndicatorSeekBar seekBar, float targetPosition, int sectionIndex) {
        this.seekBar = seekBar;
        this.targetPosition = targetPosition;
        this.sectionIndex = sectionIndex;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.seekBar.A0 = this.seekBar.O0;
        // Example: target 100, p[sectionIndex] 60 and animated value 30 give O0 = 70.
        if (this.targetPosition - this.seekBar.p[this.sectionIndex] > 0.0F) {
            this.seekBar.O0 = this.targetPosition - (Float)animation.getAnimatedValue();
        } else {
            this.seekBar.O0 = this.targetPosition + (Float)animation.getAnimatedValue();
        }

        this.seekBar.c(this.seekBar.O0);
        this.seekBar.setSeekListener(false);
        if (this.seekBar.D != null && this.seekBar.G) {
            this.seekBar.D.refresh();
            this.seekBar.u();
        }

        this.seekBar.invalidate();
    }
}
