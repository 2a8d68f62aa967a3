package app.crypto;

/**
 * Interpolation for app.animation2.BezierInterpolator.
 */
public final class MathHelper {
    private MathHelper() {
    }

    /**
     * The value fraction of the way from start to end, counted from base: (end - start) * fraction + base.
     */
    public static float lerp(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }
}
