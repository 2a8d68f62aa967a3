package app.art;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "AsciiArt" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/art/ascii_art.glsl).
 */
public class AsciiArtFilter extends ProgramFilter {
    public AsciiArtFilter(Context context) {
        super(context, "filter/fsh/art/ascii_art.glsl");
    }
}
