package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Yellow" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/yellow.glsl).
 */
public class YellowFilter extends ProgramFilter {
    public YellowFilter(Context context) {
        super(context, "filter/fsh/effect/yellow.glsl");
    }
}
