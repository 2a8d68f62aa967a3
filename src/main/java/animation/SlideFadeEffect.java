package animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * An in or out animation: over its duration at the start (in) or the end (out) of the sticker's
 * time, the sticker fades and slides along (dirX, dirY), by half its size. Outside that window it
 * draws nothing and answers false, so the sticker's next animation or its default one draws.
 */
public class SlideFadeEffect extends AnimationItem {
    public final boolean in;
    public final int dirX;
    public final int dirY;

    public SlideFadeEffect(int iconResId, boolean in, int dirX, int dirY) {
        super(iconResId);
        this.in = in;
        this.dirX = dirX;
        this.dirY = dirY;
    }

    @Override
    public boolean animate(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] centerCoord,
                           long startTime, long endTime, long drawTime, int duration) {
        if (bitmap == null || duration <= 0) {
            return false;
        }
        long from = in ? startTime : endTime - duration;
        if (drawTime < from || drawTime > from + duration) {
            return false;
        }
        // shown: 0 when the sticker is out of sight, 1 when it stands where it was placed
        float done = (drawTime - from) / (float) duration;
        float shown = in ? done : 1f - done;
        Matrix m = new Matrix(matrix);
        transform(m, bitmap, centerCoord, shown);
        Paint p = paint == null ? new Paint(Paint.FILTER_BITMAP_FLAG) : new Paint(paint);
        p.setAlpha((int) (255 * shown));
        canvas.drawBitmap(bitmap, m, p);
        return true;
    }

    /** Moves the sticker by what is still to go: an in slide comes from -dir, an out slide leaves towards +dir. */
    public void transform(Matrix m, Bitmap bitmap, float[] centerCoord, float shown) {
        float go = in ? -(1f - shown) : 1f - shown;
        m.preTranslate(dirX * go * bitmap.getWidth() / 2f, dirY * go * bitmap.getHeight() / 2f);
    }
}
