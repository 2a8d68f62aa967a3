package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "EarlyBirdSutro" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/early_bird_sutro_0.glsl and _1.glsl).
 */
public class EarlyBirdSutroFilter extends ProgramFilter {
    public final int variant;

    public EarlyBirdSutroFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/early_bird_sutro_" + variant + ".glsl");
        this.variant = variant;
    }
}
