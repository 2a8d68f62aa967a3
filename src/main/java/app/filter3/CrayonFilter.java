/*
 * Renders a texture through the crayon shader, setting a strength uniform and a one-pixel step
 * offset each call, then draws the quad into a width-by-height viewport.
 */
package app.filter3;

import android.content.Context;
import android.opengl.GLES20;

import glutil.GlUtils;
import filter.ProgramFilter;

public class CrayonFilter extends ProgramFilter {
    // 着色强度
    public float strength = 2f;

    public CrayonFilter(Context context) {
        super(context, "filter/fsh/insta/crayon.glsl");
    }

    @Override
    public void draw(int textureId) {
        clear();
        setFloat(program.programId, "strength", strength);
        // One pixel as a fraction of the frame: for width 720 and height 1280 this is {1/720,
        // 1/1280}.
        setVec2(program.programId, "singleStepOffset", new float[]{1f / width, 1f / height});
        GlUtils.bindTexture(textureId, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, width, height);
        quad.draw();
    }
}
