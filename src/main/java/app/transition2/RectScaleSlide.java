/*
 * Lays out a rect inside bounds, then slides it by a multiple of its own size as progress rises.
 * computeLayout fits an enlarged area, which is the layout size times |scale|+1 on each axis. It
 * shrinks that back to one layout-sized cell, pins the cell to the side opposite the slide
 * direction, and stores the slide offsets. applyProgress then only offsets targetRect by the eased
 * progress.
 */
package app.transition2;

import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.graphics.RectF;

import geometry.RectFitter;

public class RectScaleSlide extends RectTransition {

	public float scaleX, scaleY;
	public float offsetX, offsetY;
	public RectF fitRect;
	public RectF targetRect;

	public RectScaleSlide(Rect bounds, RectF out, RectF layoutRect,
			float scaleX, float scaleY) {
		super(bounds, out, layoutRect);
		fitRect = new RectF();
		targetRect = new RectF();
		this.scaleX = scaleX;
		this.scaleY = scaleY;

		computeLayout(layoutRect);
	}

	@Override
	public RectF applyProgress(float timing) {
		this.progress = ((TimeInterpolator) interpolator).getInterpolation(timing);

		outRect.set(targetRect);
		outRect.offset(offsetX * progress, offsetY * progress);
		return outRect;
	}

	@Override
	public void computeLayout(RectF layoutRect) {
		// Where the rect will fit
		fitRect.set(RectFitter.fit(null, bounds.width(), bounds.height(),
				layoutRect.width() * (Math.abs(scaleX) + 1),
				layoutRect.height() * (Math.abs(scaleY) + 1)));

		// Compute target rect
		float width = fitRect.width() / (Math.abs(scaleX) + 1);
		float height = fitRect.height() / (Math.abs(scaleY) + 1);
		outRect.set(0, 0, width, height);

		// A positive scale anchors the cell to the left or top edge so the slide stays inside
		// fitRect; e.g. scaleX 1 makes the fit area twice as wide, and the cell moves its full
		// width to end at the right edge.
		if (scaleX > 0)
			outRect.offsetTo(fitRect.left, outRect.top);
		else if (scaleX < 0)
			outRect.offsetTo(fitRect.right - outRect.width(), outRect.top);
		else
			outRect.offsetTo(fitRect.centerX() - width / 2, outRect.top);

		if (scaleY > 0)
			outRect.offsetTo(outRect.left, fitRect.top);
		else if (scaleY < 0)
			outRect.offsetTo(outRect.left, fitRect.bottom - outRect.height());
		else
			outRect.offsetTo(outRect.left, fitRect.centerY() - height / 2);

		targetRect.set(outRect);
		offsetX = outRect.width() * scaleX;
		offsetY = outRect.height() * scaleY;

		// Re-applies the current progress so outRect stays correct after a relayout during an
		// animation.
		outRect.set(targetRect);
		outRect.offset(offsetX * progress, offsetY * progress);
	}

}
