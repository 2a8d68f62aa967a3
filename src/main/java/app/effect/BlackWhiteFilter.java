package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "BlackWhite" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/black_white.glsl).
 */
public class BlackWhiteFilter extends ProgramFilter {
    public BlackWhiteFilter(Context context) {
        super(context, "filter/fsh/effect/black_white.glsl");
    }
}
