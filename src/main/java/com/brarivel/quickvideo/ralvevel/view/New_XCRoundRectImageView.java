/*
 * Image view that draws normally when it has a drawable and otherwise fills its bounds with a
 * rounded rectangle in the stored color and radius.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class New_XCRoundRectImageView extends androidx.appcompat.widget.AppCompatImageView {
    public Paint paint;
    public int color;
    public float radius;

    public New_XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            super.onDraw(canvas);
        } else {
            // The paint is reset on each draw, so anti-aliasing is set again and the fill style
            // and color come only from these lines.
            RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.color);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 2));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Stores the corner radius without invalidating, unlike setColor, so a new radius shows at the
     * next redraw.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }
}
