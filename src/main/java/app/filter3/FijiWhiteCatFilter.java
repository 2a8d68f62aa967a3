package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "FijiWhiteCat" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/fiji_white_cat_0.glsl and _1.glsl).
 */
public class FijiWhiteCatFilter extends ProgramFilter {
    public final int variant;

    public FijiWhiteCatFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/fiji_white_cat_" + variant + ".glsl");
        this.variant = variant;
    }
}
