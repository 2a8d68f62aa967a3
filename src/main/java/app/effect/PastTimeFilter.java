package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "PastTime" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/past_time.glsl).
 */
public class PastTimeFilter extends ProgramFilter {
    public PastTimeFilter(Context context) {
        super(context, "filter/fsh/effect/past_time.glsl");
    }
}
