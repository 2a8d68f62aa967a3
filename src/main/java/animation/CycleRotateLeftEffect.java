package animation;

import android.graphics.Matrix;
import android.graphics.Paint;

/** Turns anticlockwise once a loop. */
public class CycleRotateLeftEffect extends CycleEffect {
    public CycleRotateLeftEffect(int iconResId) {
        super(iconResId);
    }

    @Override
    public void apply(Matrix m, Paint p, float phase, float w, float h) {
        m.preRotate(-360f * phase, w / 2f, h / 2f);
    }
}
