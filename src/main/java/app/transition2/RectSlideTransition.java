/*
 * Moves a copy of startRect by progress times its own width and height scaled by the offset
 * factors; e.g. an xOffsetFactor of 1 at full progress shifts it one width right. startRect is
 * kept by reference, so later changes to it show up here.
 */
package app.transition2;

import android.animation.TimeInterpolator;
import android.graphics.RectF;

import anim.AnimatableShape;

public class RectSlideTransition extends AnimatableShape {

	public RectF startRect;
	public RectF currentRect;
	
	public float xOffsetFactor, yOffsetFactor;
	public float progress;
	
	public RectSlideTransition(RectF start, float xOffsetFactor, float yOffsetFactor) {
		super(3);
		startRect = start;
		currentRect = new RectF();
		this.xOffsetFactor = xOffsetFactor;
		this.yOffsetFactor = yOffsetFactor;
	}
	
	@Override
	public RectF applyProgress(float timing) {
		progress = ((TimeInterpolator) interpolator).getInterpolation(timing);
		
		currentRect.set(startRect);
		currentRect.offset(startRect.width() * progress * xOffsetFactor, startRect.height() * progress * yOffsetFactor);
		return currentRect;
	}
}
