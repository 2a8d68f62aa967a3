package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "CalmSunrise" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/calm_sunrise_0.glsl and _1.glsl).
 */
public class CalmSunriseFilter extends ProgramFilter {
    public final int variant;

    public CalmSunriseFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/calm_sunrise_" + variant + ".glsl");
        this.variant = variant;
    }
}
