package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "EdgeDetection" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/edge_detection.glsl).
 */
public class EdgeDetectionFilter extends ProgramFilter {
    public EdgeDetectionFilter(Context context) {
        super(context, "filter/fsh/art/edge_detection.glsl");
    }
}
