package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Profess" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/profess.glsl).
 */
public class ProfessFilter extends ProgramFilter {
    public ProfessFilter(Context context) {
        super(context, "filter/fsh/effect/profess.glsl");
    }
}
