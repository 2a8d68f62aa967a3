package com.base.common.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal scale of five levels (the speed panel's 0.25x .. 2x). A tap or drag picks the
 * nearest level; the listener hears the level and the label change.
 */
public class ScaleView extends View {
    public static final String[] LABELS = {"0.25x", "0.5x", "1x", "1.5x", "2x"};
    public int level = 2;
    public OnScaleChangeListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.listener = listener;
    }

    public int getLevel() {
        return level;
    }

    /** Picks level 0..4; the listener hears it when it changes. */
    public void setLevel(int newLevel) {
        newLevel = Math.max(0, Math.min(LABELS.length - 1, newLevel));
        if (newLevel != level) {
            int previous = level;
            level = newLevel;
            if (listener != null) {
                listener.onScaleChanged(level);
                listener.onLabelChanged(previous, level);
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            float step = getWidth() / (float) LABELS.length;
            if (step > 0) {
                setLevel((int) (event.getX() / step));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) LABELS.length;
        for (int i = 0; i < LABELS.length; i++) {
            paint.setColor(i == level ? Color.parseColor("#FFC107") : Color.WHITE);
            float x = step * i + step / 2;
            canvas.drawLine(x, getHeight() * 0.2f, x, getHeight() * 0.5f, paint);
            canvas.drawText(LABELS[i], x, getHeight() * 0.85f, paint);
        }
    }

    public interface OnScaleChangeListener {
        void onScaleChanged(int level);

        void onLabelChanged(int previousLabel, int nextLabel);
    }
}
