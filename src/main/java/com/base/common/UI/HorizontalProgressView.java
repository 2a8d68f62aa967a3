/*
 * Draws a horizontal progress bar: a rounded rectangle filled with a two-color linear gradient,
 * whose right edge follows progress as a percentage of the width. It can sit over a solid rounded
 * track and under a percentage label. Settings come from XML attributes in the constructor and can
 * be changed later through the setters, many of which call invalidate() so that onDraw rebuilds
 * the rectangles from the current size and fields. The gradient object is built in onSizeChanged
 * and rebuilt by the two color setters, and onDraw only applies it. The settings are saved to a
 * Bundle in onSaveInstanceState and read back in onRestoreInstanceState.
 */
package com.base.common.UI;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.brarivel.quickvideo.ralvevel.R;

import app.editor.StyleableIds;

public class HorizontalProgressView extends View {
    public Context context;
    public Paint paint;
    public ObjectAnimator animator;
    /**
     * One of the ANIMATE_* constants. The constructor stores the attribute value without building
     * an interpolator, so interpolator only changes through setAnimateType.
     */
    public int animateType =ANIMATE_ACCELERATE_DECELERATE;
    public Interpolator interpolator;
    /**
     * Progress values are percentages; setStartProgress and setEndProgress accept only 0 to 100.
     */
    public float startProgress = 0;
    public float endProgress = 60f;
    public float progress = 0f;
    /**
     * Field initializers run after super() and before the constructor body, so these resource
     * colors are only fallbacks that the XML attribute reads overwrite.
     */
    public int startColor = getResources().getColor(R.color.new_light_orange);
    public int endColor = getResources().getColor(R.color.new_dark_orange);
    public LinearGradient gradient;
    public boolean trackEnabled = false;

    /**
     * Every hpv_* attribute is read with a default, so a layout can omit any of them. Dimension
     * attributes arrive already in pixels, unlike the dp-based setters.
     */
    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        TypedArray typedArray =context.obtainStyledAttributes(attrs, StyleableIds.horizontalProgressViewAttrs);
        startProgress = typedArray.getInt(R.styleable.HorizontalProgressView_hpv_startProgress, 0);
        endProgress = typedArray.getInt(R.styleable.HorizontalProgressView_hpv_endProgress, 60);
        startColor = typedArray.getColor(R.styleable.HorizontalProgressView_hpv_startColor, getResources().getColor(R.color.new_light_orange));
        endColor = typedArray.getColor(R.styleable.HorizontalProgressView_hpv_endColor, getResources().getColor(R.color.new_dark_orange));
        trackEnabled = typedArray.getBoolean(R.styleable.HorizontalProgressView_hpv_isTracked, false);
        textColor = typedArray.getColor(R.styleable.HorizontalProgressView_hpv_progressTextColor, getResources().getColor(R.color.new_progress_text_color));
        textSize = typedArray.getDimensionPixelSize(R.styleable.HorizontalProgressView_hpv_progressTextSize, getResources().getDimensionPixelSize(R.dimen.default_horizontal_text_size));
        trackWidth = typedArray.getDimensionPixelSize(R.styleable.HorizontalProgressView_hpv_trackWidth, getResources().getDimensionPixelSize(R.dimen.default_trace_width));
        animateType = typedArray.getInt(R.styleable.HorizontalProgressView_hpv_animateType, ANIMATE_ACCELERATE_DECELERATE);
        textVisible = typedArray.getBoolean(R.styleable.HorizontalProgressView_hpv_progressTextVisibility, true);
        progressDuration= typedArray.getInt(R.styleable.HorizontalProgressView_hpv_progressDuration, DEFAULT_PROGRESS_DURATION);
        cornerRadius= typedArray.getDimensionPixelSize(R.styleable.HorizontalProgressView_hpv_cornerRadius, getResources().getDimensionPixelSize(R.dimen.default_corner_radius));
        textBottomOffset= typedArray.getDimensionPixelSize(R.styleable.HorizontalProgressView_hpv_textOffset, getResources().getDimensionPixelSize(R.dimen.default_corner_radius));
        textMoved= typedArray.getBoolean(R.styleable.HorizontalProgressView_hpv_textMoved, true);

        Log.e("Moos-Progress-View","progressDuration: "+progressDuration);

        typedArray.recycle();

        // The bar first draws at startProgress rather than at 0.
        progress = startProgress;

        // One paint is shared by the track and the bar in onDraw, with its shader switched between
        // them.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public final static int ANIMATE_ACCELERATE_DECELERATE = 0;
    public final static int ANIMATE_LINEAR = 1;
    public final static int ANIMATE_ACCELERATE = 2;
    public final static int ANIMATE_DECELERATE = 3;
    public final static int ANIMATE_OVERSHOOT = 4;


    /**
     * Milliseconds, used when hpv_progressDuration is absent.
     */
    public static final int DEFAULT_PROGRESS_DURATION = 1200;


    /**
     * The view's size is first known here, so the gradient is built from it; before this,
     * getWidth() and getHeight() return 0.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient line starts 50 px left of the left padding and 50 px up from the bottom
        // edge less top padding, and runs diagonally to the right padding edge; CLAMP holds the
        // end colors beyond that line.
        LinearGradient gradient = new LinearGradient(getPaddingLeft()-50,
                getHeight() - getPaddingTop()-50,
                getWidth() - getPaddingRight(),
                getHeight() / 2 + getPaddingTop() + trackWidth,
                 startColor,
                 endColor,
                Shader.TileMode.CLAMP);
        this.gradient = gradient;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Among the code here, only ProgressAnimatorUpdateListener calls this interface, and only its
     * onProgressChanged method.
     */
    public interface ProgressViewListener {
        void onProgressStart(View hp);
        void onProgressEnd(View hp);
        void onProgressChanged(View hp, float value);
    }

    /**
     * The constructor body overwrites these defaults from attributes, except trackColor, textPaint
     * and listener, which only setters, onDraw or restored state change.
     */
    public int textColor =  getResources().getColor(R.color.new_progress_text_color);
    public int textSize = 48;
    public Paint textPaint;
    public int trackColor  =  getResources().getColor(R.color.new_default_track_color);
    public int progressDuration =DEFAULT_PROGRESS_DURATION;
    public boolean textVisible = true;
    public int cornerRadius = 30;
    public int textBottomOffset = 5;
    public  ProgressViewListener listener;
    public  boolean textMoved = true;
    public void setStartProgress(float progress) {
        // Out-of-range values throw instead of being clamped, and the view is left unchanged.
        if (progress < 0 || progress > 100) {
            throw new IllegalArgumentException("Illegal progress value, please change it!");
        } else {
            this.startProgress = progress;
            // Moving the start also resets the current progress to it.
            this.progress = progress;
            invalidate();
        }
    }
    /**
     * Converts dp to whole pixels, rounding to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28 px.
     */
    public int dpToPx(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public  void setEndProgress(float progress) {
        if (progress < 0 || progress > 100) {
            throw new IllegalArgumentException("Illegal progress value, please change it!");
        } else {
            this.endProgress = progress;
            invalidate();
        }
    }

    /**
     * Rebuilds the gradient with the same geometry as onSizeChanged so the new color shows at
     * once. Called before layout, the geometry uses a zero size until onSizeChanged replaces it.
     */
    public void setStartColor(int startColor) {
        this.startColor = startColor;
        LinearGradient gradient = new LinearGradient(getPaddingLeft()-50,
                getHeight() - getPaddingTop()-50,
                getWidth() - getPaddingRight(),
                getHeight() / 2 + getPaddingTop() + trackWidth,
                startColor,
                this.endColor,
                Shader.TileMode.CLAMP);
        this.gradient = gradient;
        invalidate();
    }

    /**
     * Mirrors setStartColor, keeping the current start color.
     */
    public void setEndColor(int endColor) {
        this.endColor = endColor;
        LinearGradient gradient = new LinearGradient(getPaddingLeft()-50,
                getHeight() - getPaddingTop()-50,
                getWidth() - getPaddingRight(),
                getHeight() / 2 + getPaddingTop() + trackWidth,
                this.startColor,
                  endColor,
                Shader.TileMode.CLAMP);
        this.gradient = gradient;
        invalidate();
    }

    /**
     * Takes dp and stores pixels, which onDraw passes to drawRoundRect as both corner radii.
     */
    public void setProgressCornerRadius(int cornerRadiusDp) {
        this.cornerRadius = dpToPx(context,cornerRadiusDp);
        invalidate();
    }

    /**
     * No invalidate here, so the new offset shows at the next redraw.
     */
    public void setProgressTextPaddingBottom(int textBottomOffsetDp) {
        this.textBottomOffset = dpToPx(context,textBottomOffsetDp);
    }

    /**
     * Unlike setStartProgress there is no range check: at 110 with width 1000 and no padding, the
     * right edge is 1078, past the track's 980.
     */
    public void setProgress(float progress) {
            this.progress = progress;
            invalidate();
    }

    /**
     * Stores the type and builds the matching interpolator; the view is not redrawn.
     */
    public void setAnimateType(int animateType) {
        this.animateType = animateType;
        setObjectAnimatorType(animateType);
    }
    private void setObjectAnimatorType(int animateType) {
        Log.e("Moos-Progress-View","AnimatorType>>>>>>"+animateType);
        // A value other than the five ANIMATE_* constants matches no case and leaves the previous
        // interpolator in place.
        switch (animateType) {
            case ANIMATE_LINEAR:
                if (interpolator != null) {
                    interpolator = null;
                }
                interpolator = new LinearInterpolator();
                break;
            case ANIMATE_ACCELERATE:
                if (interpolator != null) {
                    interpolator = null;
                }
                interpolator = new AccelerateInterpolator();
                break;
            case ANIMATE_ACCELERATE_DECELERATE:
                if (interpolator != null) {
                    interpolator = null;
                }
                interpolator = new AccelerateDecelerateInterpolator();
                break;
            case ANIMATE_DECELERATE:
                if (interpolator != null) {
                    interpolator = null;
                }
                interpolator = new DecelerateInterpolator();
                break;
            case ANIMATE_OVERSHOOT:
                if (interpolator != null) {
                    interpolator = null;
                }
                interpolator = new OvershootInterpolator();
                break;
        }
    }

    public void setProgressTextMoved(boolean isMoved) {
        textMoved = isMoved;
    }
    public void setProgressDuration(int duration) {
        progressDuration = duration;
    }
    public void setProgressTextColor(int color) {
        textColor = color;
    }
    /**
     * Takes sp: 16 sp at scaledDensity 3 gives 48.5, truncated to 48 px.
     */
    public void setProgressTextSize(int size) {
        textSize = (int) (size * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        invalidate();
    }
    public void setProgressTextVisibility(boolean isTextVisible) {
        textVisible = isTextVisible;
        invalidate();
    }

    public void setProgressViewUpdateListener(ProgressViewListener listener) {
        this.listener = listener;
    }

    public void setTrackEnabled(boolean enabled) {
        this.trackEnabled = enabled;
        invalidate();
    }
    /**
     * The width of the underlying track, in pixels
     */
    public int trackWidth = 6;

    public void setTrackWidth(int widthDp) {
        this.trackWidth = dpToPx(context,widthDp);
        invalidate();
    }

    /**
     * Color of the underlying track
     */
    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
        invalidate();
    }

    /**
     * Bounds of the progress bar and of the underlying track
     */
    public RectF progressRect, trackRect;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The left edge is pushed in by startProgress percent of the inner width plus 60 px: with
        // width 1000, no padding and startProgress 10, left is 10 × 1060 / 100 = 106.
        float progressLeft =getPaddingLeft() + (startProgress*(getWidth() - getPaddingLeft() - getPaddingRight()+60)/100) ;
        // Top and bottom straddle half the height with integer division; the bar is paddingTop × 2
        // + trackWidth tall, so top padding thickens it.
        float progressTop = getHeight() / 2 - getPaddingTop();
        // The right edge scales from x = 0, not from the left padding: with width 1000, no padding
        // and progress 50, right is 0.5 × 980 = 490; at 100 it meets trackRight.
        float progressRight = progress / 100f * (getWidth() - getPaddingRight() - 20);
        float progressBottom = getHeight() / 2 + (getPaddingTop() + trackWidth);
        progressRect = new RectF(progressLeft, progressTop,  progressRight, progressBottom);

        float trackLeft = getPaddingLeft();
        float trackTop = getHeight() / 2 - getPaddingTop();
        // The track stops 20 px short of the right padding, where the bar ends at progress 100.
        float trackRight = getWidth() - getPaddingRight()-20;
        float trackBottom = getHeight() / 2 + (getPaddingTop() + trackWidth);
        trackRect = new RectF(trackLeft, trackTop, trackRight, trackBottom);

        // Enable drawing a underlying track for the progress view
        if (trackEnabled) {
            // The shader is cleared so the track is filled with its solid color rather than the
            // gradient.
            paint.setShader(null);
            paint.setColor(trackColor);
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
        }

        //  Start drawing
        paint.setShader(gradient);
        // Drawn after the track so the bar covers it. The shader comes from onSizeChanged or a
        // color setter and is null until one of them runs.
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
        if (textVisible) {
            // A new text paint is built from the current text fields on each frame, so the text
            // setters need no paint of their own.
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The cast truncates: progress 42.7 shows as 42%.
            String progressText = new StringBuilder().append((int) progress).append("%").toString();
            if (textMoved) {
                // The centered text follows the bar, at progress percent of the inner width less
                // 28 dp, plus 10 dp. Its baseline sits textBottomOffset above the bar's top.
                float progressTextLeft = progress / 100 * (getWidth() - getPaddingLeft() - getPaddingRight() - dpToPx(context,28)) + dpToPx(context,10);
                float progressTextTop = getHeight() / 2 - getPaddingTop() - textBottomOffset;
                canvas.drawText(progressText, progressTextLeft, progressTextTop, textPaint);
            } else {
                // Otherwise the text stays at half of the width minus the left padding, using
                // integer division.
                float progressTextLeft = (getWidth()  - getPaddingLeft())/2;
                float progressTextTop = getHeight() / 2 - getPaddingTop() - textBottomOffset;
                canvas.drawText(progressText, progressTextLeft, progressTextTop, textPaint);
            }

        }
    }

    /*
  Store the information about current view's state
   */
    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is nested under saved_state so onRestoreInstanceState can hand it
        // back. textMoved, the listener and the interpolator are not stored.
        Bundle bundle = new Bundle();
        bundle.putParcelable("saved_state", super.onSaveInstanceState());
        bundle.putFloat("start_progress", startProgress);
        bundle.putFloat("end_progress", this.endProgress);
        bundle.putInt("start_color", this.startColor);
        bundle.putInt("end_color", this.endColor);
        bundle.putInt("animate_type", this.animateType);
        bundle.putBoolean("track_state", this.trackEnabled);
        bundle.putInt("track_width", this.trackWidth);
        bundle.putInt("track_color", this.trackColor);
        bundle.putBoolean("text_visibility", this.textVisible);
        bundle.putInt("text_color", this.textColor);
        bundle.putInt("text_size", this.textSize);
        bundle.putInt("progress_duration", this.progressDuration);
        bundle.putInt("corner_radius", this.cornerRadius);
        bundle.putInt("text_bottom_offset", this.textBottomOffset);

        // Restored through setProgress, which also schedules a redraw.
        bundle.putFloat("progress_value", this.getProgress());
        return bundle;
    }

    /*
      Restore previous data of the view
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; keys absent from it read as 0 or false.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            this.startProgress = bundle.getFloat("start_progress");
            this.endProgress = bundle.getFloat("end_progress");
            this.startColor = bundle.getInt("start_color");
            this.endColor = bundle.getInt("end_color");
            this.animateType = bundle.getInt("animate_type");
            this.textBottomOffset = bundle.getInt("text_bottom_offset");
            this.trackEnabled = bundle.getBoolean("track_state");
            this.cornerRadius = bundle.getInt("corner_radius");
            this.trackColor = bundle.getInt("track_color");
            this.trackWidth = bundle.getInt("track_width");
            this.textVisible = bundle.getBoolean("text_visibility");
            this.textColor = bundle.getInt("text_color");
            this.textSize = bundle.getInt("text_size");
            this.progressDuration = bundle.getInt("progress_duration");
            this.setProgress(bundle.getFloat("progress_value"));
            // The superclass gets its own nested state, not the outer Bundle.
            super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
            return;
        }
        // Any other state type is passed to the superclass unchanged.
        super.onRestoreInstanceState(state);
    }
}
