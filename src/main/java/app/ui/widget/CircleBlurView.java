/*
 * Draws a circular focus frame into an owned ARGB_4444 mask bitmap and shows it as this image
 * view's content. Each drawCircleFrame call clears the area inside the optional bound and strokes
 * a circle with corner marks of its surrounding square. It then draws a small centre icon and
 * fills the area with a radial gradient that is clear inside the circle and opaque white outside
 * it. The bound is moved to the bitmap centre on the first draw and clips each draw after that.
 * Detaching drops the bitmap, and the next draw makes a replacement through the same canvas.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.appcompat.widget.AppCompatImageView;

import com.brarivel.quickvideo.ralvevel.R;

public class CircleBlurView extends AppCompatImageView {
    public Context context;
    public Canvas canvas;
    public Paint strokePaint, clearPaint, gradientPaint, dashPaint;
    public final float density = getResources().getDisplayMetrics().density;
    public RectF bound;
    public boolean needsCentering = true;
    public Bitmap maskBitmap;
    public Bitmap centerBitmap;
    public CircleBlurView(Context context, final int width, final int height) {
        super(context, null);
        this.context = context;
        // Must come after the context assignment, since getCenterBitmap reads this.context to
        // decode and size the icon.
        this.centerBitmap = getCenterBitmap();
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);//ARGB_4444
        if (this.canvas == null && maskBitmap != null) {
            this.canvas = new Canvas(maskBitmap);
        }
        if (clearPaint == null) {
            clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            ////TRANSPARENT透明(0)
        }
        if (strokePaint == null) {
            int alpha = 178, red = 255, green = 255, blue = 255;
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            // STROKE makes drawCircle paint only the outline; the corner lines are strokes either
            // way.
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setARGB(alpha, red, green, blue);
            strokePaint.setStrokeWidth(density * 1.5f + 0.5f);
        }
        if (gradientPaint == null) {
            // This alpha also scales the shader's colours when the gradient rect is drawn.
            int alpha = 127, red = 255, green = 255, blue = 255;
            gradientPaint = new Paint();
            gradientPaint.setARGB(alpha, red, green, blue);
        }
        if (dashPaint == null) {
            dashPaint = new Paint();
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setAntiAlias(true);
            dashPaint.setColor(Color.parseColor("#66ffffff"));// 設置虛線的顏色
            dashPaint.setStrokeWidth(density * 1.5f + 0.5f);// 設置虛線的大小
            // 50 px on, 30 px off, starting with a dash.
            float[] intervals = new float[]{50f, 30f};
            PathEffect effect = new DashPathEffect(intervals, 0);// 設置繪製的間隔
            dashPaint.setPathEffect(effect);
        }
    }
    /**
     * Rebuilds the mask for a circle of the given radius centred at (x, y) and shows it. The outer
     * save and restore keep the bound clip from leaking into the next call.
     */
    public void drawCircleFrame(float x, float y, float radius) {
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_4444);
            // Re-points the canvas so everything below lands in the new bitmap rather than the
            // dropped one.
            canvas.setBitmap(maskBitmap);
        }
        canvas.save();
        if (bound != null) {
            // The bound is shifted only on the first draw; a bound replaced through setBound
            // afterwards keeps the position it was given.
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
        // Clears only inside the clip, so pixels outside a bound keep whatever earlier draws left
        // there.
        canvas.drawPaint(clearPaint);
        ////draw circle frame
        // x,y: center coordinate to draw circle
        canvas.drawCircle(x, y, radius, strokePaint);
        ////draw corner marks of the surrounding square
        float offset_for_line = 0.5f;
        final float left = x - radius;
        final float top = y - radius;
        ////left top
        canvas.drawLine(left, top, left, density * 20 + top + offset_for_line, strokePaint);
        canvas.drawLine(left, top, density * 20 + left + offset_for_line, top, strokePaint);
        ////right top
        final float right = x + radius;
        canvas.drawLine(right, top, right, density * 20 + top + offset_for_line, strokePaint);
        canvas.drawLine(right, top, right - (density * 20 + offset_for_line), top, strokePaint);
        ////left bottom
        final float bottom = y + radius;
        canvas.drawLine(left, bottom, left, bottom - (density * 20 + offset_for_line), strokePaint);
        canvas.drawLine(left, bottom, density * 20 + left + offset_for_line, bottom, strokePaint);
        ////right bottom
        canvas.drawLine(right, bottom, right, bottom - (density * 20 + offset_for_line), strokePaint);
        canvas.drawLine(right, bottom, right - (density * 20 + offset_for_line), bottom, strokePaint);
        //drawcenteritem
        if (centerBitmap != null && !centerBitmap.isRecycled()) {
            // Offsets the icon by half its size, rounded down by integer division, so that it is
            // centred on (x, y).
            canvas.drawBitmap(centerBitmap, x - centerBitmap.getWidth() / 2, y - centerBitmap.getHeight() / 2, null);
        }
        //draw blur transparent - circle
        int mw = 0, mh = 0;
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            mw = maskBitmap.getWidth();
            mh = maskBitmap.getHeight();
        }
        int colors[] = { 0xffffff, 0xffffff, 0xffffffff, 0xffffffff };
        float blurInnerRadius = Math.max(Math.min(radius - radius / 2, (float)mw), 0.0f);
        // Clamped to the range 0 to the bitmap width; when radius fits within the width it equals
        // radius, so the third stop is 1.
        float blurOutRadius = Math.max(Math.min(radius, (float)mw), 0.0f);
        // With stops 0, 0.9, 1 and 1, the circle stays fully clear out to 90% of the radius and
        // ramps to opaque white at the rim. CLAMP keeps everything beyond the rim opaque. Example:
        // with radius 200, the area is clear up to 180 px from the centre.
        gradientPaint.setShader(new RadialGradient(
                x, y, radius, colors,
                new float[] { 0.0f, 0.9f, blurOutRadius / radius, 1f, },
                Shader.TileMode.CLAMP));
        // here is rectangle covered with the gradient
        canvas.drawRect(0, 0, mw, mh, gradientPaint);
        canvas.restore();

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            setImageBitmap(maskBitmap);
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is only dropped, not recycled. The next draw creates a new one of the
        // same size and points the canvas at it.
        if (maskBitmap != null) {
            maskBitmap = null;
        }
    }
    public void setBound(final RectF bounds) {
        if (bound == null) {
            bound = new RectF();
        }
        // Copies the values, so the caller's rect is not kept.
        bound.set(bounds);
    }
    public RectF getBound() {
        return bound;
    }
    /**
     * Decodes the centre icon and scales it to a square of 25 dp rounded to whole pixels, e.g. 75
     * px at density 3. A computed size of 0 or less becomes 1 px, so the scale factors are never
     * zero.
     */
    private Bitmap getCenterBitmap() {
        Bitmap origin = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.photo_blur_round_center);
        int size = (int) (25.0f * this.context.getResources().getDisplayMetrics().density + 0.5f);
        int newWidth = size <= 0 ? 1 : size;
        int newHeight = size <= 0 ? 1 : size;
        int width = origin.getWidth();
        int height = origin.getHeight();
        // 計算縮放的比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要縮放的matrix
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The width and height here are the source size and the matrix scales them; filter set to
        // true smooths the scaled pixels.
        Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBitmap;
    }
}
