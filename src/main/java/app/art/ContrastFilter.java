package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Contrast" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/contrast.glsl).
 */
public class ContrastFilter extends ProgramFilter {
    public ContrastFilter(Context context) {
        super(context, "filter/fsh/art/contrast.glsl");
    }
}
