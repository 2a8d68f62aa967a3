package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Toy" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/toy.glsl).
 */
public class ToyFilter extends ProgramFilter {
    public ToyFilter(Context context) {
        super(context, "filter/fsh/effect/toy.glsl");
    }
}
