package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "EvergreenTender" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/evergreen_tender_0.glsl and _1.glsl).
 */
public class EvergreenTenderFilter extends ProgramFilter {
    public final int variant;

    public EvergreenTenderFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/evergreen_tender_" + variant + ".glsl");
        this.variant = variant;
    }
}
