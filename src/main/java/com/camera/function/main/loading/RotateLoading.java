package com.camera.function.main.loading;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.loading.LoadingAnimatorListener;

/**
 * A loading spinner: two arcs that turn while it runs. start() shows and runs it; stop() shrinks
 * it away, and the animating flag drops once that ends.
 */
public class RotateLoading extends View {
    public boolean animating;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;
    private AnimatorSet shrink;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue accent = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT;
        paint.setColor(found ? accent.data : Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        if (shrink != null) {
            shrink.cancel();
        }
        animating = true;
        setScaleX(1F);
        setScaleY(1F);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        shrink = new AnimatorSet();
        shrink.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1F, 0F), ObjectAnimator.ofFloat(this, "scaleY", 1F, 0F));
        shrink.setDuration(200L);
        shrink.addListener(new LoadingAnimatorListener(this));
        shrink.start();
    }

    /** Stops at once, without the shrink, ready for the next start. */
    public void reset() {
        animating = false;
        setScaleX(1F);
        setScaleY(1F);
        invalidate();
    }

    // Other names callers use for start and stop.
    public void b() { start(); }
    public void c() { stop(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animating) {
            return;
        }
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 100F, false, paint);
        canvas.drawArc(bounds, angle + 180F, 100F, false, paint);
        angle = (angle + 10F) % 360F;
        postInvalidateOnAnimation();
    }
}
