package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Interference" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/interference.glsl).
 */
public class InterferenceFilter extends ProgramFilter {
    public InterferenceFilter(Context context) {
        super(context, "filter/fsh/art/interference.glsl");
    }
}
