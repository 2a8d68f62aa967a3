package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Multiply" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/multiply.glsl).
 */
public class MultiplyFilter extends ProgramFilter {
    public MultiplyFilter(Context context) {
        super(context, "filter/fsh/effect/multiply.glsl");
    }
}
