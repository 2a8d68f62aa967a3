package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Crosshatch" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/crosshatch.glsl).
 */
public class CrosshatchFilter extends ProgramFilter {
    public CrosshatchFilter(Context context) {
        super(context, "filter/fsh/art/crosshatch.glsl");
    }
}
