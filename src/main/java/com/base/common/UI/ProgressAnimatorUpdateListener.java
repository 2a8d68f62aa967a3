/*
 * Passes each animation frame's float value of the animator's "progress" property to the view's
 * ProgressViewListener, if one is set, without changing the view's own progress.
 */
package com.base.common.UI;

import android.animation.ValueAnimator;

public class ProgressAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final HorizontalProgressView view;

	public ProgressAnimatorUpdateListener(HorizontalProgressView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float progress = (float) animation.getAnimatedValue("progress");
		if (view.listener!=null) {
			view.listener.onProgressChanged(view, progress);
		}
	}
}
