/*
 * Fits the layout size into bounds, places the result at x 0 centered vertically on bounds, and
 * slides it right by the spare width as eased progress goes from 0 to 1.
 */
package app.transition2;

import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.graphics.RectF;

import geometry.RectFitter;

public class RectSlideToFit extends RectTransition {

	public RectF fitRect, endRect;
	public float slideDistance;

	public RectSlideToFit(Rect bounds, RectF out, RectF layoutRect) {
		super(bounds, out, layoutRect);
		fitRect = new RectF();
		endRect = new RectF();
		computeLayout(layoutRect);
	}

	@Override
	public RectF applyProgress(float timing) {
		progress = ((TimeInterpolator) interpolator).getInterpolation(timing);

		outRect.set(endRect);
		outRect.offset(slideDistance * progress, 0);
		
		return outRect;
	}

	@Override
	public void computeLayout(RectF layoutRect) {
		// Where the rect will fit
		fitRect.set(RectFitter.fit(null, bounds.width(), bounds.height(),
				layoutRect.width(), layoutRect.height()));

		float cy = bounds.centerY(), hh = fitRect.height() / 2;

		endRect.set(0, cy - hh, fitRect.width(), cy + hh);

		// Bounds width minus fitted width; this is zero when the fitted rect fills the width, so
		// no slide happens.
		slideDistance = bounds.width() - fitRect.width();
		
		// Re-apply the current progress
		outRect.set(endRect);
		outRect.offset(slideDistance * progress, 0);
	}

}
