package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "FreudCopenhagen" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/freud_copenhagen_0.glsl and _1.glsl).
 */
public class FreudCopenhagenFilter extends ProgramFilter {
    public final int variant;

    public FreudCopenhagenFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/freud_copenhagen_" + variant + ".glsl");
        this.variant = variant;
    }
}
