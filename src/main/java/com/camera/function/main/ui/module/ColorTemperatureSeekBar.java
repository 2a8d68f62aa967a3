/*
 * Draws a horizontal color-temperature slider: a track bitmap stretched between the two end
 * positions of the thumb, and a filled circle whose radius is half the view height. Progress and
 * the thumb's x position (centerX) are kept in step both ways. onLayout and setProgress turn
 * progress into centerX, and getProgress turns centerX back into progress. Touch moves centerX
 * directly and clamps it with clampCenterX. During a drag each change is reported with fromUser
 * true, and on release the value is committed through setProgress, which reports it again with
 * fromUser false.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import app.preview.listener.ColorTemperatureChangeListener;

/**
 * Horizontal slider drawn as a stretched background bitmap with a round thumb whose radius is half
 * the view height, so centerX stays between viewHeight/2 and maxCenterX.
 */
public class ColorTemperatureSeekBar extends View {


    /**
     * One paint serves both the track bitmap and the thumb circle; setPaintColor recolors the
     * thumb.
     */
    public Paint paint;
    public Bitmap trackBitmap;
    /**
     * Upper bound of progress and the divisor in the progress-to-centerX formula.
     */
    public int max = 100;
    public int min = 0;
    public int progress = 0;
    /**
     * x of the thumb centre in view pixels, kept between viewHeight/2 and maxCenterX so the whole
     * circle stays inside the view.
     */
    public int centerX;
    public Matrix trackMatrix = new Matrix();
    public OnProgressChangedListener onProgressChangedListener;
    public int viewWidth;
    public int viewHeight;
    /**
     * Rightmost thumb centre. The initializer runs while viewHeight is still 0, so this holds 1
     * until onLayout sets it to the width minus half the height.
     */
    public int maxCenterX = viewHeight / 2 + 1;

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Decoded once; its natural width is the reference for the horizontal scale set in
        // onLayout.
        trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_color_temperature);
    }

    /**
     * Maps centerX to a value between 0 and viewHeight/2 by the thumb's fraction of its travel.
     * For a 200x40 view, centerX 100 gives (80/160)*40/2 = 10.
     */
    public final int thumbValue(int thumbCenterX) {
        return (int) (((thumbCenterX - (viewHeight / 2)) * 1.0f / (viewWidth - (viewHeight / 2) - (viewHeight / 2))) * viewHeight / 2);
    }


    /**
     * 设置滑块不能超过指定区域范围； 否则将会绘制出界
     */
    public final void clampCenterX() {
        // Left stop: at this position a thumb of radius viewHeight/2 touches the left edge.
        if (centerX <= viewHeight / 2) {
            centerX = viewHeight / 2;
        }
        // Right stop at maxCenterX, for example 180 in a 200x40 view.
        if (centerX > maxCenterX) {
            centerX = maxCenterX;
        }
        if (centerX > maxCenterX) {
            centerX = maxCenterX;
        }
    }

    /**
     * 获取最大值
     */
    public int getMax() {
        return max;
    }

    /**
     * 获取最小值
     */
    public int getMin() {
        return min;
    }

    /**
     * 获取当前进度
     */
    public int getProgress() {
        if (max != 0) {
            // Inverse of the centerX formula in onLayout and setProgress. For a 200x40 view,
            // maxCenterX is 180 and centerX 100 gives (80/160)*100 = 50. When max is 0 the stored
            // progress is returned unchanged.
            this.progress = (int) ((centerX - (viewHeight / 2)) * 1.0F / ((maxCenterX) - (viewHeight / 2)) * this.max);
        }
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Turns on anti-aliasing and bitmap filtering for the canvas so the stretched track and
        // the circle edges are smoothed.
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        canvas.drawBitmap(trackBitmap, trackMatrix, paint);
        canvas.drawCircle(centerX, viewHeight / 2, viewHeight / 2, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every other geometry value in this method is derived from these two bounds.
        this.viewHeight = (bottom - top);
        this.viewWidth = (right - left);
        this.maxCenterX = Math.abs(viewWidth - viewHeight / 2);
        // Places the thumb from progress, with the same formula as setProgress. With max 100 and
        // progress 50 in a 200x40 view, centerX = 20 + 0.5*160 = 100.
        this.centerX = this.viewHeight / 2 + ((int) ((this.progress * 1.0f / this.max) * (this.maxCenterX - viewHeight / 2)));
        this.thumbValue(centerX);
        // Stretches the track horizontally to the width minus the height (160 px for 200x40) and
        // leaves its height unscaled.
        this.trackMatrix.setScale((this.viewWidth * 1.0F - this.viewHeight) / this.trackBitmap.getWidth(), 1.0F);
        // Shifts the track right by half the height so it starts under the leftmost thumb centre,
        // and centres it vertically.
        this.trackMatrix.postTranslate(this.viewHeight / 2, this.viewHeight / 2 - (this.trackBitmap.getHeight() / 2));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // requestLayout makes onLayout recompute maxCenterX, centerX and the track matrix for the
        // new size.
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action ends by returning true, so the view keeps receiving the rest of the
        // gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing jumps the thumb to the finger without notifying the listener.
                this.centerX = (int) event.getX();
                clampCenterX();
                this.thumbValue(this.centerX);
                break;
            case MotionEvent.ACTION_MOVE:
                this.centerX = (int) event.getX();
                clampCenterX();
                this.thumbValue(this.centerX);
                if (this.onProgressChangedListener != null) {
                    this.onProgressChangedListener.onProgressChanged(this, getProgress(), true);
                }
                break;
            case MotionEvent.ACTION_UP:
                this.centerX = (int) event.getX();
                clampCenterX();
                this.thumbValue(this.centerX);
                // On release, the value read back from centerX is committed through setProgress,
                // which clamps it, repositions the thumb and notifies with fromUser false.
                setProgress(getProgress());
                break;
        }
        invalidate();
        return true;
    }

    /**
     * 设置最大值
     */
    public void setMax(int max) {
        // A new max is accepted only when it lies between min and the current max, so max can be
        // lowered but not raised. With max 100, 80 is accepted and 120 is ignored.
        boolean isMax = max > this.max;
        boolean isMin = max < this.min;
        if (!(isMax) && !(isMin)) {
            this.max = max;
        }
    }

    /**
     * 设置最小值
     */
    public void setMin(int min) {
        // A new min is accepted only when it lies between the current min and max, so min can only
        // rise. With min 0 and max 100, 10 is accepted and -5 is ignored.
        boolean isMax = min > this.max;
        boolean isMin = min < this.min;
        if (!(isMax) && !(isMin)) {
            this.min = min;
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * 设置画笔颜色
     */
    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    /**
     * 设置进度值
     */
    public void setProgress(int progress) {
        // Clamps to [min, max] first; for example, 150 with max 100 stores 100.
        if (progress < min) {
            this.progress = min;
        } else {
            if (progress > max) {
                this.progress = max;
            } else {
                this.progress = progress;
            }
        }
        // Progress equal to max puts centerX at maxCenterX, and progress 0 puts it at
        // viewHeight/2.
        this.centerX = viewHeight / 2 + ((int) ((this.progress * 1.0f / this.max) * (maxCenterX - viewHeight / 2)));
        this.thumbValue(this.centerX);
        // Reports the new progress to the registered listener with fromUser false.
        if (this.onProgressChangedListener != null) {
            this.onProgressChangedListener.onProgressChanged(this, this.progress, false);
        }
        invalidate();
    }

    /**
     * Callback for progress changes; the view calls onProgressChanged on it directly.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(ColorTemperatureSeekBar seekbar, int progress, boolean fromUser);
    }
}
