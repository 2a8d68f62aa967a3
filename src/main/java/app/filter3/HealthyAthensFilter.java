package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "HealthyAthens" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/healthy_athens_0.glsl and _1.glsl).
 */
public class HealthyAthensFilter extends ProgramFilter {
    public final int variant;

    public HealthyAthensFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/healthy_athens_" + variant + ".glsl");
        this.variant = variant;
    }
}
