package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "BrooklynSkinWhiten" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/brooklyn_skin_whiten_0.glsl and _1.glsl).
 */
public class BrooklynSkinWhitenFilter extends ProgramFilter {
    public final int variant;

    public BrooklynSkinWhitenFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/brooklyn_skin_whiten_" + variant + ".glsl");
        this.variant = variant;
    }
}
