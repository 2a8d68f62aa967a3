package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Refraction" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/refraction.glsl).
 */
public class RefractionFilter extends ProgramFilter {
    public RefractionFilter(Context context) {
        super(context, "filter/fsh/art/refraction.glsl");
    }
}
