package app.filter;

import android.content.Context;

import filter.ProgramFilter;

/** The noise-reduction pass of the camera preview and pictures (a small smoothing shader). */
public class ReductionFilter extends ProgramFilter {
    public ReductionFilter(Context context) {
        super(context, "filter/fsh/beautify/reduction.glsl");
    }
}
