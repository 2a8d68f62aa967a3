package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "CoolSundown" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/cool_sundown_0.glsl and _1.glsl).
 */
public class CoolSundownFilter extends ProgramFilter {
    public final int variant;

    public CoolSundownFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/cool_sundown_" + variant + ".glsl");
        this.variant = variant;
    }
}
