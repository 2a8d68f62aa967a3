package app.filter3;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "N1982" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/filter3/n_1_9_8_2.glsl).
 */
public class N1982Filter extends ProgramFilter {
    public N1982Filter(Context context) {
        super(context, "filter/fsh/filter3/n_1_9_8_2.glsl");
    }
}
