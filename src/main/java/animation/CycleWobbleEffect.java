package animation;

import android.graphics.Matrix;
import android.graphics.Paint;

/** Wobbles from side to side about its centre. */
public class CycleWobbleEffect extends CycleEffect {
    public CycleWobbleEffect(int iconResId) {
        super(iconResId);
    }

    @Override
    public void apply(Matrix m, Paint p, float phase, float w, float h) {
        m.preSkew(0.2f * (float) Math.sin(2 * Math.PI * phase), 0f, w / 2f, h / 2f);
    }
}
