package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Napoli" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/napoli.glsl).
 */
public class NapoliFilter extends ProgramFilter {
    public NapoliFilter(Context context) {
        super(context, "filter/fsh/art/napoli.glsl");
    }
}
