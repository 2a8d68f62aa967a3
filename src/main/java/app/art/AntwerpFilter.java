package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Antwerp" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/antwerp.glsl).
 */
public class AntwerpFilter extends ProgramFilter {
    public AntwerpFilter(Context context) {
        super(context, "filter/fsh/art/antwerp.glsl");
    }
}
