package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Latte" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/filter3/latte.glsl).
 */
public class LatteFilter extends ProgramFilter {
    public LatteFilter(Context context) {
        super(context, "filter/fsh/filter3/latte.glsl");
    }
}
