package animation;

import android.graphics.Matrix;
import android.graphics.Paint;

/** Jumps up and lands once a loop. */
public class CycleJumpEffect extends CycleEffect {
    public CycleJumpEffect(int iconResId) {
        super(iconResId);
    }

    @Override
    public void apply(Matrix m, Paint p, float phase, float w, float h) {
        m.preTranslate(0f, -h / 4f * (float) Math.abs(Math.sin(Math.PI * phase)));
    }
}
