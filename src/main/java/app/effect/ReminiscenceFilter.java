package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Reminiscence" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/reminiscence.glsl).
 */
public class ReminiscenceFilter extends ProgramFilter {
    public ReminiscenceFilter(Context context) {
        super(context, "filter/fsh/effect/reminiscence.glsl");
    }
}
