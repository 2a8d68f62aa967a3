/*
 * Relays the start and end of an animation to the progress view's listener, and ignores cancel and
 * repeat events.
 */
package com.base.common.UI;

import android.animation.Animator;

public class ProgressAnimatorListener implements Animator.AnimatorListener {
	public final  HorizontalProgressView view;
	public ProgressAnimatorListener(HorizontalProgressView view){
		this.view = view;
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		// The listener is read again at each callback, so one set after this object is built still
		// gets events.
		if (view.listener != null) {
			view.listener.onProgressEnd(view);
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// Listener callbacks are skipped while no listener is set.
		if (view.listener != null) {
			view.listener.onProgressStart(view);
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

}
