package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Color" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/color.glsl).
 */
public class ColorFilter extends ProgramFilter {
    public ColorFilter(Context context) {
        super(context, "filter/fsh/effect/color.glsl");
    }
}
