package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * Darkens the frame towards its edges; intensity (0 to 1) is the strength the shader reads as
 * its "vignette" uniform.
 */
public class VignetteFilter extends ProgramFilter {
    public float intensity = 0.6f;

    public VignetteFilter(Context context) {
        super(context, "filter/fsh/effect/vignette.glsl");
    }

    @Override
    public void clear() {
        super.clear();
        setFloat(program.programId, "vignette", intensity);
    }
}
