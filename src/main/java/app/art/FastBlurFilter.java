package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "FastBlur" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/fast_blur.glsl).
 */
public class FastBlurFilter extends ProgramFilter {
    public FastBlurFilter(Context context) {
        super(context, "filter/fsh/art/fast_blur.glsl");
    }
}
