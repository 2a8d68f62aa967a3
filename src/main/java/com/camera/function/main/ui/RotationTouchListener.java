/*
 * Rotates a view in 3D as the finger drags. Raw touch coordinates are converted to degrees, and
 * the change between successive moves is added to the view's rotationX, its rotationY or both. On
 * release, each moving axis animates over 300 ms to the nearest multiple of 180. axisMode chooses
 * the axes: 1 is X only, 2 is Y only, 0 is both, and the config default of -1 moves neither. When
 * the config names both a front and a back child, updateFace swaps their visibility as the view
 * turns, during drags and during animateRotation alike.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

import app.preview.listener.HideAnimEndListener;
import app.preview.listener.ShowAnimEndListener;

public class RotationTouchListener implements View.OnTouchListener {
	
	private static final int AXIS_X = 1;
	private static final int AXIS_Y = 2;
	/**
	 * AXIS_BOTH is used by animateRotation; elsewhere, mode 0 appears as the literal 0.
	 */
	private static final int AXIS_BOTH = 0;
	/**
	 * Values of currentFace, kept distinct from the axis codes.
	 */
	private static final int FRONT_FACE = 3;
	private static final int BACK_FACE = 4;
	/**
	 * While defaultSpan is -1, ACTION_DOWN stores raw pixels here because no span is known yet.
	 * The first move converts them to degrees, and after that they hold degrees.
	 */
	public float prevTouchX;
	public float prevTouchY;
	public float curTouchX;
	public float curTouchY;
	public View targetView;
	public View frontView;
	public View backView;
	public int axisMode;
	public boolean touchEnabled;
	public boolean hasSecondaryViews;
	public int screenWidth;
	public int screenHeight;
	public int currentFace;
	public float rotationX;
	public float rotationY;
	public float sensitivity;
	/**
	 * The span is the distance from the touch-down point to the screen edge in the drag direction,
	 * fixed on the first move and reset to -1 on release.
	 */
	public float horizontalSpan;
	public float verticalSpan;
	public float defaultSpan;
	
	public RotationTouchListener(final RotationConfig config, final RotationAnimatorListener listener) {
		touchEnabled = true;
		hasSecondaryViews = false;
		screenWidth = -1;
		screenHeight = -1;
		currentFace = FRONT_FACE;
		rotationX = 0.0f;
		rotationY = 0.0f;
		horizontalSpan = -1.0f;
		verticalSpan = -1.0f;
		targetView = config.view;
		targetView.getPivotX();
		targetView.getPivotY();
		// The ids are looked up among the target view's descendants; -1 skips the lookup.
		if (config.frontId != -1) {
			frontView = targetView.findViewById(config.frontId);
		}
		if (config.backId != -1) {
			backView = targetView.findViewById(config.backId);
		}
		axisMode = config.mode;
		sensitivity = config.sensitivity;
		defaultSpan = -1.0f;
		// Swapping faces needs both children, so a single child leaves face handling off.
		hasSecondaryViews = (frontView != null && backView != null);
		// Registers itself on the target view, so the caller does not attach it.
		targetView.setOnTouchListener(this);
	}
	
	// Converts a horizontal touch coordinate into rotation degrees.
	public final float toDegreesX(final float readPoint) {
		// degrees = pixels × sensitivity × 180 / span; for example, 800 px with sensitivity 1 and
		// span 1600 gives 90°. With no span but a defaultSpan, sensitivity is ignored; with
		// neither, pixels pass through unchanged.
		if (sensitivity != -1.0f && horizontalSpan != -1.0f) {
			return readPoint * sensitivity * 180.0f / horizontalSpan;
		}
		if (defaultSpan != -1.0f) {
			return readPoint * 180.0f / defaultSpan;
		}
		return readPoint;
	}
	
	public final Animator createFlipAnimator(final Property<View, Float> property, final int face, final float nextAngle) {
		// Animates to the absolute angle nextAngle. With both faces present, each frame copies the
		// view's live rotation into the fields and re-runs updateFace with the given mode, so the
		// visible child follows the animation.
		ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, property, nextAngle);
		if (hasSecondaryViews) {
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(final ValueAnimator valueAnimator) {
					saveRotation(false);
					updateFace(face);
				}
			});
		}
		return animator;
	}
	
	// Converts a vertical touch coordinate into rotation degrees.
	public final float toDegreesY(final float readPoint) {
		// Same formula as toDegreesX, using verticalSpan.
		if (sensitivity != -1.0f && verticalSpan != -1.0f) {
			return readPoint * sensitivity * 180.0f / verticalSpan;
		}
		if (defaultSpan != -1.0f) {
			return readPoint * 180.0f / defaultSpan;
		}
		return readPoint;
	}
	
	// Shows the front or back view depending on the current rotation.
	public void updateFace(final int mode) {
		boolean isFrontFacing = false;
		// In the single-axis and other non-zero modes, the view counts as front-facing when both
		// angles fall in the same half by isFrontFacing. For example, X at 180 and Y at 180 are
		// two half-turns that cancel, so the result is front.
		if (mode == AXIS_Y && isFrontFacing(rotationY) == isFrontFacing(rotationX)) {
			isFrontFacing = true;
		}
		if (mode == AXIS_X && isFrontFacing(rotationX) == isFrontFacing(rotationY)) {
			isFrontFacing = true;
		}
		if (mode != AXIS_X && mode != AXIS_Y && mode != 0 && isFrontFacing(rotationX) == isFrontFacing(rotationY)) {
			isFrontFacing = true;
		}
		// In mode 0, front means both angles lie near a front position or both lie in the back
		// band. For example, rotationX 180 with rotationY -180 is front, while rotationX 0 with
		// rotationY 180 is back.
		if (mode == 0) {
			if (rotationX > -90.0f && rotationX < 90.0f && rotationY > -90.0f && rotationY < 90.0f) {
				isFrontFacing = true;
			} else if (rotationX > -90.0f && rotationX < 90.0f && rotationY > -360.0f && rotationY < -270.0f) {
				isFrontFacing = true;
			} else if (rotationX > -360.0f && rotationX < -270.0f && rotationY > -90.0f && rotationY < 90.0f) {
				isFrontFacing = true;
			} else if (rotationX > -90.0f && rotationX < 90.0f && rotationY > 270.0f && rotationY < 360.0f) {
				isFrontFacing = true;
			} else if (rotationX > 270.0f && rotationX < 360.0f && rotationY > -90.0f && rotationY < 90.0f) {
				isFrontFacing = true;
			} else if (rotationX > 90.0f && rotationX < 270.0f && rotationY > -270.0f && rotationY < -90.0f) {
				isFrontFacing = true;
			} else if (rotationX > -270.0f && rotationX < -90.0f && rotationY > 90.0f && rotationY < 270.0f) {
				isFrontFacing = true;
			} else if (rotationX > 90.0f && rotationX < 270.0f && rotationY > 90.0f && rotationY < 270.0f) {
				isFrontFacing = true;
			} else if (rotationX > -270.0f && rotationX < -90.0f && rotationY > -270.0f && rotationY < -90.0f) {
				isFrontFacing = true;
			} else if (Math.abs(rotationX) > 270.0f && Math.abs(rotationY) > 270.0f) {
				isFrontFacing = true;
			}
		}
		// Views are touched only on a change of face, so steady frames leave visibility alone.
		// Callers reach this only when both children exist.
		if ((isFrontFacing && currentFace == BACK_FACE) || (!isFrontFacing && currentFace == FRONT_FACE)) {
			frontView.setVisibility(isFrontFacing ? View.VISIBLE : View.GONE);
			backView.setVisibility(isFrontFacing ? View.GONE : View.VISIBLE);
			currentFace = (isFrontFacing ? FRONT_FACE : BACK_FACE);
		}
	}
	
	public void saveRotation(final boolean param) {
		// Syncs the cached angles with the view, so updateFace sees animated values rather than
		// the last drag values.
		rotationX = targetView.getRotationX();
		rotationY = targetView.getRotationY();
	}
	
	public final void loadScreenSize() {
		// Reads the default display's metrics; onTouch calls this lazily, only when a span is
		// first needed.
		final Display display = ((WindowManager) targetView.getContext().
				getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
	
	public final boolean allowsRotationX() {
		// Vertical finger movement drives rotationX, so this gates the Y-coordinate handling.
		return axisMode == AXIS_X || axisMode == 0;
	}
	
	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (!touchEnabled) {
			// Returning false lets the event pass on to other handlers.
			return false;
		}
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (allowsRotationX()) {
					prevTouchY = toDegreesY(motionEvent.getRawY());
				}
				if (allowsRotationY()) {
					prevTouchX = toDegreesX(motionEvent.getRawX());
				}
				// Consuming ACTION_DOWN is what makes Android deliver the following MOVE and UP
				// events here.
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				if (allowsRotationX()) {
					// Runs once per drag. Example: touch-down at y=400 on a 2000 px screen with
					// sensitivity 1. A first move to 450 is downward, so the span is
					// 2000-400=1600, prevTouchY becomes 45° and curTouchY becomes 50.625°.
					// Dragging the full span in either direction therefore turns 180°.
					if (sensitivity != -1.0f && verticalSpan == -1.0f) {
						float sapn = prevTouchY;
						if (motionEvent.getRawY() - sapn > 0.0f) {
							if (screenHeight == -1) {
								loadScreenSize();
							}
							sapn = screenHeight - prevTouchY;
						}
						verticalSpan = sapn;
						prevTouchY = toDegreesY(prevTouchY);
					}
					curTouchY = toDegreesY(motionEvent.getRawY());
				}
				if (allowsRotationY()) {
					if (sensitivity != -1.0f && horizontalSpan == -1.0f) {
						float sapn = prevTouchX;
						if (motionEvent.getRawX() - sapn > 0.0f) {
							if (screenWidth == -1) {
								loadScreenSize();
							}
							sapn = screenWidth - prevTouchX;
						}
						horizontalSpan = sapn;
						prevTouchX = toDegreesX(prevTouchX);
					}
					curTouchX = toDegreesX(motionEvent.getRawX());
				}

				if (allowsRotationX()) {
					final float rotationX = targetView.getRotationX();
					// prev - cur means a downward drag lowers rotationX. Java's % keeps the sign
					// of the dividend, so the angle stays within (-360, 360); for example, 350 +
					// 20 gives 10.
					final float angle = (prevTouchY - curTouchY + rotationX) % 360.0f;
                    targetView.setRotationX(angle);
					this.rotationX = angle;
					prevTouchY = curTouchY;
				}
				if (allowsRotationY()) {
					float angle;
					// Uses the rotationX just updated above. Once the X rotation has turned the
					// view away, the horizontal delta is reversed, because after an X half-turn
					// the same Y rotation appears mirrored.
					if (isFrontFacing(rotationX)) {
						final float rotationY = targetView.getRotationY();
						angle = (curTouchX - prevTouchX + rotationY) % 360.0f;
					} else {
						final float rotationY = targetView.getRotationY();
						angle = (rotationY - (curTouchX - prevTouchX)) % 360.0f;
                    }
                    targetView.setRotationY(angle);
					rotationY = angle;
					prevTouchX = curTouchX;
				}
				if (hasSecondaryViews) {
					updateFace(axisMode);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// On release, each allowed axis animates to its snapped angle, and the spans reset
				// so the next drag measures from its own touch-down point.
				final AnimatorSet set = new AnimatorSet();
				set.setDuration(300L);
				set.setInterpolator(new AccelerateDecelerateInterpolator());
				final ArrayList arrayList = new ArrayList();
				if (allowsRotationY()) {
					float snappedAngle = snapAngle(targetView.getRotationY());
					arrayList.add(ObjectAnimator.ofFloat(targetView, View.ROTATION_Y, snappedAngle));
				}
				if (allowsRotationX()) {
					float snappedAngle = snapAngle(targetView.getRotationX());
					arrayList.add(ObjectAnimator.ofFloat(targetView, View.ROTATION_X, snappedAngle));
				}
				set.playTogether(arrayList);
				set.addListener(new HideAnimEndListener(this));
				set.start();
				horizontalSpan = -1.0f;
				verticalSpan = -1.0f;
				return true;
			}
			default: {
				// Other actions are consumed as well, so they do not reach other handlers.
				return true;
			}
		}
	}
	
	public final boolean allowsRotationY() {
		return axisMode == AXIS_Y || axisMode == 0;
	}
	
	public void animateRotation(final int mode, final float rotationAngle, final int duration) {
		// Rotates the chosen axis, or both, to the same absolute angle. mode is also the face mode
		// given to updateFace, so AXIS_BOTH uses the mode-0 table.
		final AnimatorSet set = new AnimatorSet();
		set.setDuration((long) duration);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		final ArrayList<Animator> objectAnimatorList = new ArrayList();
		if (mode == AXIS_X || mode == AXIS_BOTH) {
			objectAnimatorList.add(createFlipAnimator(View.ROTATION_X, mode, rotationAngle));
		}
		if (mode == AXIS_Y || mode == AXIS_BOTH) {
			objectAnimatorList.add(createFlipAnimator(View.ROTATION_Y, mode, rotationAngle));
		}
		set.addListener(new ShowAnimEndListener(this));
		set.playTogether(objectAnimatorList);
		set.start();
	}
	
	public final boolean isFrontFacing(final float angle) {
		// Front bands are [-90, 90], [270, 360] and [-360, -270]; for example, 100 is back and 300
		// is front.
		return (-270.0f >= angle && angle >= -360.0f) || (-90.0f <= angle && angle <= 90.0f) || (270.0f <= angle && angle <= 360.0f);
	}
	
	// Snaps the angle to the nearest resting position (a multiple of 180 degrees).
	public final float snapAngle(final float angle) {
		// Examples: -300 snaps to -360, -100 to -180, 45 to 0, 130 to 180 and 300 to 360.
		if (angle < -270.0f) {
			return -360.0f;
		}
		if (angle < -90.0f && angle > -270.0f) {
			return -180.0f;
		}
		if (!(angle <= -90.0f) && !(angle >= 90.0f)) {
			return 0.0f;
		}
		if (!(angle <= 90.0f) && !(angle >= 270.0f)) {
			return 180.0f;
		}
		return 360.0f;
	}
	
	/**
	 * -1 marks each value as unset: mode -1 moves no axis, an id of -1 skips the child lookup, and
	 * sensitivity -1 falls back to defaultSpan or raw pixels.
	 */
	public static class RotationConfig {
		public int backId;
		public int frontId;
		public int mode;
		public float sensitivity;
		public View view;
		
		public RotationConfig(final View view) {
			mode = -1;
			frontId = -1;
			backId = -1;
			sensitivity = -1.0f;
			this.view = view;
		}
	}

	public class RotationAnimatorListener extends AnimatorListenerAdapter {
	}
}
