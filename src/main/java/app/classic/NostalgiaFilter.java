package app.classic;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Nostalgia" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/classic/nostalgia.glsl).
 */
public class NostalgiaFilter extends ProgramFilter {
    public NostalgiaFilter(Context context) {
        super(context, "filter/fsh/classic/nostalgia.glsl");
    }
}
