package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "AntiqueSierra" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/antique_sierra_0.glsl and _1.glsl).
 */
public class AntiqueSierraFilter extends ProgramFilter {
    public final int variant;

    public AntiqueSierraFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/antique_sierra_" + variant + ".glsl");
        this.variant = variant;
    }
}
