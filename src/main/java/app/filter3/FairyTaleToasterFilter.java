package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "FairyTaleToaster" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/fairy_tale_toaster_0.glsl and _1.glsl).
 */
public class FairyTaleToasterFilter extends ProgramFilter {
    public final int variant;

    public FairyTaleToasterFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/fairy_tale_toaster_" + variant + ".glsl");
        this.variant = variant;
    }
}
