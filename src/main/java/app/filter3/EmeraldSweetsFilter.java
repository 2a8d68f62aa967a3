package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "EmeraldSweets" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/emerald_sweets_0.glsl and _1.glsl).
 */
public class EmeraldSweetsFilter extends ProgramFilter {
    public final int variant;

    public EmeraldSweetsFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/emerald_sweets_" + variant + ".glsl");
        this.variant = variant;
    }
}
