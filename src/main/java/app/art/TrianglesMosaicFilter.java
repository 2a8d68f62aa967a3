package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "TrianglesMosaic" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/triangles_mosaic.glsl).
 */
public class TrianglesMosaicFilter extends ProgramFilter {
    public TrianglesMosaicFilter(Context context) {
        super(context, "filter/fsh/art/triangles_mosaic.glsl");
    }
}
