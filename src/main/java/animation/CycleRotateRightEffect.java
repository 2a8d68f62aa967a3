package animation;

import android.graphics.Matrix;
import android.graphics.Paint;

/** Turns clockwise once a loop. */
public class CycleRotateRightEffect extends CycleEffect {
    public CycleRotateRightEffect(int iconResId) {
        super(iconResId);
    }

    @Override
    public void apply(Matrix m, Paint p, float phase, float w, float h) {
        m.preRotate(360f * phase, w / 2f, h / 2f);
    }
}
