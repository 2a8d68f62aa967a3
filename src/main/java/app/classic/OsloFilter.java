package app.classic;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Oslo" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/classic/oslo.glsl).
 */
public class OsloFilter extends ProgramFilter {
    public OsloFilter(Context context) {
        super(context, "filter/fsh/classic/oslo.glsl");
    }
}
