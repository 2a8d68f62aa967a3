package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Sunny" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/sunny.glsl).
 */
public class SunnyFilter extends ProgramFilter {
    public SunnyFilter(Context context) {
        super(context, "filter/fsh/effect/sunny.glsl");
    }
}
