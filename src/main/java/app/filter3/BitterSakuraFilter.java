package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "BitterSakura" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/bitter_sakura_0.glsl and _1.glsl).
 */
public class BitterSakuraFilter extends ProgramFilter {
    public final int variant;

    public BitterSakuraFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/bitter_sakura_" + variant + ".glsl");
        this.variant = variant;
    }
}
