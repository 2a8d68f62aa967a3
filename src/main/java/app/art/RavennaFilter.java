package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Ravenna" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/ravenna.glsl).
 */
public class RavennaFilter extends ProgramFilter {
    public RavennaFilter(Context context) {
        super(context, "filter/fsh/art/ravenna.glsl");
    }
}
