package animation;

import android.graphics.Matrix;
import android.graphics.Paint;

/** Swings like a pendulum from its top edge. */
public class CyclePenduleEffect extends CycleEffect {
    public CyclePenduleEffect(int iconResId) {
        super(iconResId);
    }

    @Override
    public void apply(Matrix m, Paint p, float phase, float w, float h) {
        m.preRotate(20f * (float) Math.sin(2 * Math.PI * phase), w / 2f, 0f);
    }
}
