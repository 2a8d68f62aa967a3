package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "MoonLight" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/moon_light.glsl).
 */
public class MoonLightFilter extends ProgramFilter {
    public MoonLightFilter(Context context) {
        super(context, "filter/fsh/effect/moon_light.glsl");
    }
}
