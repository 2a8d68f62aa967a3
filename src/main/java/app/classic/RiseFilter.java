package app.classic;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Rise" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/classic/rise.glsl).
 */
public class RiseFilter extends ProgramFilter {
    public RiseFilter(Context context) {
        super(context, "filter/fsh/classic/rise.glsl");
    }
}
