package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "BlackCatSketch" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/black_cat_sketch_0.glsl and _1.glsl).
 */
public class BlackCatSketchFilter extends ProgramFilter {
    public final int variant;

    public BlackCatSketchFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/black_cat_sketch_" + variant + ".glsl");
        this.variant = variant;
    }
}
