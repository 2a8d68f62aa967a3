package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Geneva" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/geneva.glsl).
 */
public class GenevaFilter extends ProgramFilter {
    public GenevaFilter(Context context) {
        super(context, "filter/fsh/art/geneva.glsl");
    }
}
