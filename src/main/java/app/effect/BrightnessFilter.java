package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Brightness" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/brightness.glsl).
 */
public class BrightnessFilter extends ProgramFilter {
    public BrightnessFilter(Context context) {
        super(context, "filter/fsh/effect/brightness.glsl");
    }
}
