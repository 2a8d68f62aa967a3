/*
 * Stand-in for com.warkiz.widget.IndicatorSeekBar (not served by Maven Central): a seek bar over a
 * value from min to max, continuous or snapping to evenly spaced ticks, with text under the ticks.
 * The layout may give app:isb_min, app:isb_max, app:isb_progress and app:isb_ticks_count (when the
 * app declares those attributes); without them the range is 0..100, and customTickTexts makes one
 * tick per text, with the range 0..(texts - 1) unless a max was given.
 */
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {

    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private static final int TRACK_COLOR = 0xFFD7D7D7;
    private static final int PROGRESS_COLOR = 0xFF3F7FE0;
    private static final int TEXT_COLOR = 0xFF757575;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private float min;
    private float max;
    private final boolean maxGiven;
    private int ticksCount;
    private float progress;
    private String[] tickTexts;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        min = attribute(attrs, "isb_min", 0f);
        max = attribute(attrs, "isb_max", Float.NaN);
        maxGiven = !Float.isNaN(max);
        if (!maxGiven) {
            max = 100f;
        }
        ticksCount = Math.round(attribute(attrs, "isb_ticks_count", 0f));
        progress = fit(attribute(attrs, "isb_progress", min));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private static float attribute(AttributeSet attrs, String name, float fallback) {
        String value = attrs == null ? null : attrs.getAttributeValue(APP_NAMESPACE, name);
        try {
            return value == null ? fallback : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Shows texts under the ticks, one tick per text when the layout set no tick count. */
    public void customTickTexts(String[] texts) {
        tickTexts = texts;
        if (ticksCount == 0) {
            ticksCount = texts.length;
        }
        if (!maxGiven) {
            max = min + Math.max(ticksCount - 1, 1);
        }
        progress = fit(progress);
        requestLayout();
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = fit(progress);
        invalidate();
    }

    /** The value, rounded. */
    public int getProgress() {
        return Math.round(progress);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Clamps a value to min..max and, on a bar with ticks, moves it to the nearest tick. */
    private float fit(float value) {
        float clamped = Math.max(min, Math.min(max, value));
        if (ticksCount < 2 || max <= min) {
            return clamped;
        }
        return min + thumbPosition(clamped) * (max - min) / (ticksCount - 1);
    }

    private int thumbPosition(float value) {
        if (ticksCount < 2 || max <= min) {
            return 0;
        }
        return Math.round((value - min) / (max - min) * (ticksCount - 1));
    }

    private float thumbRadius() {
        return 9 * density;
    }

    /** Room at each end of the track for the thumb and for half of the end texts. */
    private float sideInset() {
        float inset = thumbRadius();
        if (tickTexts != null && tickTexts.length > 0) {
            inset = Math.max(inset, paint.measureText(tickTexts[0]) / 2);
            inset = Math.max(inset, paint.measureText(tickTexts[tickTexts.length - 1]) / 2);
        }
        return inset;
    }

    private float trackLeft() {
        return getPaddingLeft() + sideInset();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - sideInset();
    }

    private float xOf(float value) {
        float fraction = max <= min ? 0f : (value - min) / (max - min);
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = getPaddingTop() + getPaddingBottom() + 2 * thumbRadius();
        if (tickTexts != null) {
            height += 6 * density + paint.getTextSize();
        }
        int width = Math.round(200 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(Math.round(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + thumbRadius();
        float thumbX = xOf(progress);
        paint.setStrokeWidth(3 * density);
        paint.setColor(TRACK_COLOR);
        canvas.drawLine(thumbX, centerY, trackRight(), centerY, paint);
        paint.setColor(PROGRESS_COLOR);
        canvas.drawLine(trackLeft(), centerY, thumbX, centerY, paint);
        for (int i = 0; i < ticksCount && ticksCount > 1; i++) {
            float tickX = trackLeft() + i * (trackRight() - trackLeft()) / (ticksCount - 1);
            paint.setColor(tickX <= thumbX ? PROGRESS_COLOR : TRACK_COLOR);
            canvas.drawCircle(tickX, centerY, 3 * density, paint);
            if (tickTexts != null && i < tickTexts.length) {
                paint.setColor(i == thumbPosition(progress) ? PROGRESS_COLOR : TEXT_COLOR);
                canvas.drawText(tickTexts[i], tickX, centerY + thumbRadius() + 6 * density - paint.ascent(), paint);
            }
        }
        paint.setColor(PROGRESS_COLOR);
        canvas.drawCircle(thumbX, centerY, thumbRadius(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, centerY, thumbRadius() / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    seekTo(event.getX());
                    performClick();
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0f : (x - trackLeft()) / width;
        float value = fit(min + fraction * (max - min));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onSeeking(new SeekParams(getProgress(), progress, thumbPosition(progress)));
            }
        }
    }
}
