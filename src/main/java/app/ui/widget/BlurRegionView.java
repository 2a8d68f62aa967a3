/*
 * Keeps a fixed-size ARGB_4444 bitmap with its own canvas and shows it as this image view's
 * content, repainting it as a horizontal band mask on each drawBand call. drawBand clears the clip
 * area, draws two translucent white lines at the band's top and bottom edges, then covers the area
 * with a vertical gradient that is opaque outside the band and clear inside it. A bound, if set,
 * is moved once to the centre of the bitmap and clips every later draw. Detaching recycles the
 * bitmap, and attaching again builds a new one of the same size for the same canvas.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.appcompat.widget.AppCompatImageView;

public class BlurRegionView extends AppCompatImageView {
    public int width, height;
    public Canvas canvas;
    public Paint borderPaint, clearPaint, gradientPaint, dashPaint;
    /**
     * Field initialisers run after the super constructor and before the constructor body, so the
     * resources are ready here and the stroke widths below can use this value.
     */
    public final float density = getResources().getDisplayMetrics().density;
    public RectF bound;
    public Bitmap bitmap;
    public boolean needsCentering = true;
    public BlurRegionView(final Context context, final int width, final int height) {
        super(context, null);
        this.width = width;
        this.height = height;
        // Sets the pixel size of the mask; height is also the range the band lines are clamped to
        // in drawBand.
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);//ARGB_4444
        if (this.canvas == null) {
            this.canvas = new Canvas(bitmap);
        }
        if (clearPaint == null) {
            clearPaint = new Paint();
            // With CLEAR, drawPaint sets every pixel inside the current clip to fully transparent,
            // wiping out the previous band.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            ////TRANSPARENT透明(0)
        }
        if (borderPaint == null) {
            int alpha = 178, red = 255, green = 255, blue = 255;
            borderPaint = new Paint();
            borderPaint.setARGB(alpha, red, green, blue);
            // About 1.5 dp plus half a pixel, e.g. 3.5 px at density 2.
            borderPaint.setStrokeWidth(density * 1.5f + 0.5f);
            borderPaint.setAntiAlias(true);
        }
        if (gradientPaint == null) {
            int alpha = 178, red = 255, green = 255, blue = 255;
            gradientPaint = new Paint();
            gradientPaint.setARGB(alpha, red, green, blue);
        }
        if (dashPaint == null) {
            dashPaint = new Paint();
            dashPaint.setColor(Color.parseColor("#66ffffff"));// 設置虛線的顏色
            dashPaint.setStrokeWidth(density * 1.5f + 0.5f);// 設置虛線的大小
            dashPaint.setAntiAlias(true);
            // Dashes of 50 px followed by gaps of 30 px, starting with a dash at phase 0.
            float[] intervals = new float[]{50f, 30f};
            PathEffect effect = new DashPathEffect(intervals, 0);// 設置繪製的間隔
            dashPaint.setPathEffect(effect);
        }
    }
    /**
     * Redraws the whole mask for a band that is width_band pixels tall and centred on centerY,
     * then shows it. The outer save and restore keep the clip from carrying over to the next call.
     */
    public void drawBand(float centerX, float centerY, float width_band) {
        canvas.save();
        if (bound != null) {
            // Only the first call with a bound shifts it. Its clip bounds are the whole bitmap
            // here because no clip is set yet. A bound replaced later through setBound is not
            // re-centred, since the flag stays false.
            if (needsCentering) {
                // move the bound to the centre of the canvas once
                final Rect r = canvas.getClipBounds();
                final int cx = r.centerX(), cy = r.centerY();
                final float dx = cx - bound.centerX(), dy = cy - bound.centerY();
                bound.offset(dx, dy);
                needsCentering = false;
            }
            canvas.clipRect(bound);
        }
        canvas.drawPaint(clearPaint);
        // the band is centred on centerY; centerX is not used
        final float half = width_band / 2;
        final float top = centerY - half;
        final float bottom = centerY + half;
        // Keeps the two lines on the bitmap when the band runs past an edge, e.g. centerY 50 with
        // width_band 200 puts the top line at 0 rather than -50.
        final float top_bar = androidx.core.math.MathUtils.clamp(top, 0f, height);
        final float bottom_bar = androidx.core.math.MathUtils.clamp(bottom, 0f, height);
        canvas.save();
        // The lines run from -width to 2*width so they span the full row; the clip trims them.
        canvas.drawLine(-width, top_bar, 2 * width, top_bar, borderPaint);
        canvas.drawLine(-width, bottom_bar, 2 * width, bottom_bar, borderPaint);
        canvas.restore();
        int mw, mh;
        if (bitmap != null && !bitmap.isRecycled()) {
            mw = bitmap.getWidth();
            mh = bitmap.getHeight();
        } else {
            mw = mh = 0;
        }
        // The stops are the band edges divided by the bitmap height. The colours are opaque
        // outside the band and fully transparent inside it, with a ramp of 5% of the band width at
        // each edge. Example: height 1000, centerY 500 and width_band 200 give stops 0, 0.4, 0.41,
        // 0.59, 0.6, 1.
        gradientPaint.setShader(new LinearGradient(
                0, 0, 0, mh,
                new int[]
                    { 0xffffffff, 0xffffffff, 0xffffff, 0xffffff, 0xffffffff, 0xffffffff },
                new float[] {
                    0f,
                    androidx.core.math.MathUtils.clamp(top, 0f, mh) / (float)mh,
                    androidx.core.math.MathUtils.clamp(top + width_band * 0.05f, 0f, mh) / (float)mh,
                    androidx.core.math.MathUtils.clamp(bottom - width_band * 0.05f, 0f, mh) / (float)mh,
                    androidx.core.math.MathUtils.clamp(bottom, 0f, mh) / (float)mh,
                    1f },
                Shader.TileMode.CLAMP));
        gradientPaint.setAntiAlias(true);
        canvas.save();
        // here is rectangle covered with the gradient
        canvas.drawRect(-mw, -mh, mw * 2, mh * 2, gradientPaint);
        canvas.restore();
        // Closes the save taken at the start, which removes the bound clip.
        canvas.restore();
        if (bitmap != null && !bitmap.isRecycled()) {
            setImageBitmap(bitmap);
        }
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bitmap is null only after a detach; the canvas is re-pointed to the new bitmap so
        // drawBand paints into it.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            canvas.setBitmap(bitmap);
            setImageBitmap(bitmap);
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the field after recycling is what lets onAttachedToWindow rebuild the bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
    public void setBound(final RectF bounds) {
        if (bound == null) {
            bound = new RectF();
        }
        // Copies the values, so later changes to the caller's rect do not move this bound.
        bound.set(bounds);
    }
    public RectF getBound() {
        return bound;
    }
}
