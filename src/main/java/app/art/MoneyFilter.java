package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Money" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/money.glsl).
 */
public class MoneyFilter extends ProgramFilter {
    public MoneyFilter(Context context) {
        super(context, "filter/fsh/art/money.glsl");
    }
}
