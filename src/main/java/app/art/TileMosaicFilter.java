package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "TileMosaic" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/tile_mosaic.glsl).
 */
public class TileMosaicFilter extends ProgramFilter {
    public TileMosaicFilter(Context context) {
        super(context, "filter/fsh/art/tile_mosaic.glsl");
    }
}
