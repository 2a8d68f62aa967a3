package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "DoverHelsinki" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/dover_helsinki_0.glsl and _1.glsl).
 */
public class DoverHelsinkiFilter extends ProgramFilter {
    public final int variant;

    public DoverHelsinkiFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/dover_helsinki_" + variant + ".glsl");
        this.variant = variant;
    }
}
