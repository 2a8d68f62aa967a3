package animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A loop animation: it repeats every duration over the sticker's whole time and always draws.
 * Subclasses move the sticker for the phase (0..1) of the current turn.
 */
public abstract class CycleEffect extends AnimationItem {
    public CycleEffect(int iconResId) {
        super(iconResId);
    }

    @Override
    public boolean animate(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] centerCoord,
                           long startTime, long endTime, long drawTime, int duration) {
        if (bitmap == null) {
            return false;
        }
        float phase = duration <= 0 ? 0f : ((drawTime - startTime) % duration + duration) % duration / (float) duration;
        Matrix m = new Matrix(matrix);
        Paint p = paint == null ? new Paint(Paint.FILTER_BITMAP_FLAG) : new Paint(paint);
        apply(m, p, phase, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, m, p);
        return true;
    }

    /** Changes the sticker's matrix (in bitmap coordinates, w by h) and paint for the phase. */
    public abstract void apply(Matrix m, Paint p, float phase, float w, float h);
}
