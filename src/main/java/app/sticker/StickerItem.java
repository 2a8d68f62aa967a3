package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/** A sticker placed on the camera preview: its image, where it is drawn, and its bounds. */
public class StickerItem {
    public final Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public final RectF rect = new RectF();

    public StickerItem(Bitmap bitmap) {
        this.bitmap = bitmap;
        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void rotateBy(float degrees) {
        matrix.postRotate(degrees, rect.centerX(), rect.centerY());
    }

    /** The bounds after the matrix. */
    public RectF mappedRect() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        return r;
    }
}
