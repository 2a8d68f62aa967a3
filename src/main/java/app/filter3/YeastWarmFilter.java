package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "YeastWarm" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/yeast_warm_0.glsl and _1.glsl).
 */
public class YeastWarmFilter extends ProgramFilter {
    public final int variant;

    public YeastWarmFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/yeast_warm_" + variant + ".glsl");
        this.variant = variant;
    }
}
