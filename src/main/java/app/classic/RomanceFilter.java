package app.classic;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Romance" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/classic/romance.glsl).
 */
public class RomanceFilter extends ProgramFilter {
    public RomanceFilter(Context context) {
        super(context, "filter/fsh/classic/romance.glsl");
    }
}
