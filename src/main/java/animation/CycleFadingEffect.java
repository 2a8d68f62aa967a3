package animation;

import android.graphics.Matrix;
import android.graphics.Paint;

/** Fades out and back in once a loop. */
public class CycleFadingEffect extends CycleEffect {
    public CycleFadingEffect(int iconResId) {
        super(iconResId);
    }

    @Override
    public void apply(Matrix m, Paint p, float phase, float w, float h) {
        p.setAlpha((int) (255 * (0.5f + 0.5f * (float) Math.cos(2 * Math.PI * phase))));
    }
}
