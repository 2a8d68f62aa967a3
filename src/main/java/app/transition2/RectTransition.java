/*
 * Base for rect animations that write into a caller-supplied outRect within bounds; subclasses
 * recompute geometry in computeLayout and map timing to a rect in applyProgress.
 */
package app.transition2;

import android.graphics.Rect;
import android.graphics.RectF;

import anim.AnimatableShape;

public abstract class RectTransition extends AnimatableShape {

	public RectF outRect;
	public Rect bounds;

	public float progress;

	public RectTransition(Rect bounds, RectF out, RectF layoutRect) {
		super(3);
		outRect = out;
		this.bounds = bounds;
	}

	@Override
	public abstract RectF applyProgress(float timing);
	
	public abstract void computeLayout(RectF layoutRect);
	
}
