package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "GreenHouse" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/green_house.glsl).
 */
public class GreenHouseFilter extends ProgramFilter {
    public GreenHouseFilter(Context context) {
        super(context, "filter/fsh/effect/green_house.glsl");
    }
}
