package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "FillLight" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/fill_light.glsl).
 */
public class FillLightFilter extends ProgramFilter {
    public FillLightFilter(Context context) {
        super(context, "filter/fsh/effect/fill_light.glsl");
    }
}
