package animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One animation a sticker can carry (in, out or loop), shown in the animation panels by its icon.
 * Two items of the same kind are equal.
 */
public abstract class AnimationItem {
    public int iconResId;

    public AnimationItem(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * Draws bitmap through matrix for drawTime, within the sticker's startTime..endTime and the
     * animation's duration, and tells whether it drew.
     */
    public abstract boolean animate(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] centerCoord,
                                    long startTime, long endTime, long drawTime, int duration);

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
