/*
 * Holds one animation segment: a start value, an end value, the frame at which it starts, an
 * optional end frame and the interpolator between them. getStartProgress and getEndProgress turn
 * those frames into fractions of the composition's duration and cache them on first call, and
 * containsFrame tests a fraction against that half-open range. The single-value constructor builds
 * a static keyframe with no composition and no interpolator, which always spans 0 to 1.
 */
package animation2;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {

	public final T startValue;
	public final T endValue;

	public final float startFrame;
	public Float endFrame;


	/**
	 * Float.MIN_VALUE marks a progress that is not yet computed; once a value is cached, later
	 * changes to endFrame are not reflected.
	 */
	public float startProgress = Float.MIN_VALUE;
	public float endProgress = Float.MIN_VALUE;


	public final LottieComposition composition;

	public final Interpolator interpolator;

	public PointF pathStartPoint = null;
	public PointF pathEndPoint = null;

	public Keyframe(LottieComposition composition, T startValue, T endValue,
					Interpolator interpolator, float startFrame, Float endFrame) {
		this.composition = composition;
		this.startValue = startValue;
		this.endValue = endValue;
		this.interpolator = interpolator;
		this.startFrame = startFrame;
		this.endFrame = endFrame;
	}

	/**
	 * Non-animated value.
	 */
	public Keyframe(T value) {
		composition = null;
		startValue = value;
		endValue = value;
		interpolator = null;
		startFrame = Float.MIN_VALUE;
		this.endFrame = Float.MAX_VALUE;
	}

	/**
	 * The argument is compared with progress fractions, not frame numbers, and the end of the
	 * range is excluded.
	 */
	public boolean containsFrame(float frame) {
		return frame >= getStartProgress() && frame < getEndProgress();
	}

	public float getStartProgress() {
		if (composition == null) {
			return 0f;
		}
		if (startProgress == Float.MIN_VALUE) {
			float totalCompDuration = composition.getDurationFrames();
			startProgress = (startFrame - composition.getStartFrame()) / totalCompDuration;
		}
		return startProgress;
	}

	public float getEndProgress() {
		if (composition == null) {
			return 1f;
		}
		// Example: composition start frame 0, duration 100, startFrame 20 and endFrame 50 give 0.2
		// + 30/100 = 0.5; a null endFrame runs to 1.
		if (endProgress == Float.MIN_VALUE) {
			if (endFrame == null) {
				endProgress = 1f;
			} else {
				float startProgress = getStartProgress();
				float progressDuration = (endFrame - startFrame) / composition.getDurationFrames();
				endProgress = startProgress + progressDuration;
			}
		}
		return endProgress;
	}

	/**
	 * Returns whether the value is unchanging.
	 */
	public boolean isStatic() {
		return interpolator == null;
	}

	@Override
	public String toString() {
		return "Keyframe{" +
				"startValue=" + startValue +
				", endValue=" + endValue +
				", startFrame=" + startFrame +
				", endFrame=" + endFrame +
				", interpolator=" + interpolator +
				'}';
	}
}
