package app.blur;

import android.content.Context;
import android.opengl.GLES20;

import filter.ProgramFilter;

/**
 * The tilt-shift blur: mode 1 keeps a circle around center sharp, mode 0 a horizontal band;
 * radius is the sharp part's size, both in texture coordinates.
 */
public class BlurFilter extends ProgramFilter {
    public final int mode;
    public final float[] center = {0.5f, 0.5f};
    public float radius = 0.4f;

    public BlurFilter(Context context, int mode) {
        super(context, mode == 1 ? "filter/fsh/blur/circle_blur.glsl" : "filter/fsh/blur/line_blur.glsl");
        this.mode = mode;
    }

    @Override
    public void clear() {
        super.clear();
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program.programId, "center"), 1, center, 0);
        setFloat(program.programId, "radius", radius);
        setVec2(program.programId, "texelSize", new float[]{1f / Math.max(width, 1), 1f / Math.max(height, 1)});
    }
}
