package animation;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * An in or out animation that fades and grows (in) or shrinks (out) the sticker: from its bottom
 * edge up to its full height (bottom to side), or from its centre line out to its sides (side to
 * bottom).
 */
public class ScaleFadeEffect extends SlideFadeEffect {
    public final boolean fromBottom;

    public ScaleFadeEffect(int iconResId, boolean in, boolean fromBottom) {
        super(iconResId, in, 0, 0);
        this.fromBottom = fromBottom;
    }

    @Override
    public void transform(Matrix m, Bitmap bitmap, float[] centerCoord, float shown) {
        float s = Math.max(shown, 0.01f);
        if (fromBottom) {
            m.preScale(1f, s, bitmap.getWidth() / 2f, bitmap.getHeight());
        } else {
            m.preScale(s, 1f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
    }
}
