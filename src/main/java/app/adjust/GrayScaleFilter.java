package app.adjust;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "GrayScale" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/adjust/gray_scale.glsl).
 */
public class GrayScaleFilter extends ProgramFilter {
    public GrayScaleFilter(Context context) {
        super(context, "filter/fsh/adjust/gray_scale.glsl");
    }
}
