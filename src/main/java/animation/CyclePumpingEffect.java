package animation;

import android.graphics.Matrix;
import android.graphics.Paint;

/** Swells and shrinks about its centre. */
public class CyclePumpingEffect extends CycleEffect {
    public CyclePumpingEffect(int iconResId) {
        super(iconResId);
    }

    @Override
    public void apply(Matrix m, Paint p, float phase, float w, float h) {
        float s = 1f + 0.15f * (float) Math.sin(2 * Math.PI * phase);
        m.preScale(s, s, w / 2f, h / 2f);
    }
}
