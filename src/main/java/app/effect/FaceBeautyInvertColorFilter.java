package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The two "FaceBeautyInvertColor" looks: variant 0 and variant 1 each draw with their own fragment shader from
 * assets (filter/fsh/insta/face_beauty_invert_color_0.glsl and _1.glsl).
 */
public class FaceBeautyInvertColorFilter extends ProgramFilter {
    public final int variant;

    public FaceBeautyInvertColorFilter(Context context, int variant) {
        super(context, "filter/fsh/insta/face_beauty_invert_color_" + variant + ".glsl");
        this.variant = variant;
    }
}
