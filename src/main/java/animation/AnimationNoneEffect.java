package animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * No animation: the sticker is drawn as it is placed, at any time.
 */
public class AnimationNoneEffect extends AnimationItem {
    public AnimationNoneEffect(int iconResId) {
        super(iconResId);
    }

    @Override
    public boolean animate(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] centerCoord,
                           long startTime, long endTime, long drawTime, int duration) {
        if (bitmap == null) {
            return false;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        return true;
    }
}
