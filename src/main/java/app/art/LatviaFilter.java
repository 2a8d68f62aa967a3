package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Latvia" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/latvia.glsl).
 */
public class LatviaFilter extends ProgramFilter {
    public LatviaFilter(Context context) {
        super(context, "filter/fsh/art/latvia.glsl");
    }
}
