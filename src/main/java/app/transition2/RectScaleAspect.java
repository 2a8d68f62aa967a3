package app.transition2;

import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.graphics.RectF;

import geometry.RectFitter;

public class RectScaleAspect extends RectTransition {

	public RectF fitRect;    // Bounds layout
	public float startWidth, startHeight;
	public float endWidth, endHeight;
	public float centerX, centerY;
	public float targetWidth, targetHeight;
	private float lastTiming;

	public RectScaleAspect(Rect bounds, RectF out, RectF layoutRect, float targetWidth, float targetHeight) {
		super(bounds, out, layoutRect);
		fitRect = new RectF();
		this.targetWidth=targetWidth ;this.targetHeight=targetHeight;
		
		computeLayout(layoutRect);
	}

	@Override
	public RectF applyProgress(float timing) {
		lastTiming = timing;
		progress = ((TimeInterpolator) interpolator).getInterpolation(timing);
		
		// Width and height move linearly from their start values to their end values as progress
		// goes from 0 to 1.
		float width = (endWidth - startWidth) * progress + startWidth;
		float height = (endHeight - startHeight) * progress + startHeight;
		float hw = width / 2, hh = height / 2;

		outRect.set(centerX - hw, centerY - hh, centerX + hw, centerY + hh);

		return outRect;
	}

	@Override
	public void computeLayout(RectF layoutRect) {
		// Where the rect will fit
		fitRect.set(RectFitter.fit(null, bounds.width(), bounds.height(),
				layoutRect.width(), layoutRect.height()));

		// The rect scales around the centre of bounds, so only its size changes.
		centerX = bounds.centerX();
		centerY = bounds.centerY();

		// Whichever end matches the target's longer side uses the fitted size. targetWidth and
		// targetHeight must not both be zero, or the ratios become NaN.
		if (targetWidth >= targetHeight) {
			// target width larger or square
			endWidth = fitRect.width();
			endHeight = fitRect.height();
			// Example: target 200x100 and fit 300x150 make the rect grow from 150x75 to 300x150.
			startHeight = targetHeight / targetWidth * endHeight;
			startWidth = targetHeight / targetWidth * endWidth;
		} else {
			// target height larger
			startWidth = fitRect.width();
			startHeight = fitRect.height();
			// A taller target starts at the fitted size and shrinks by targetWidth/targetHeight.
			endHeight = targetWidth / targetHeight * startHeight;
			endWidth = targetWidth / targetHeight * startWidth;
		}
		
		applyProgress(lastTiming);
	}

}
