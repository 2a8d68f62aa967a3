/*
 * Draws a texture through a single tone shader and sets its tone uniform from strength on each
 * draw, so a change applies on the next frame.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import filter.ProgramFilter;

import glutil.GlUtils;

public class ToneFilter extends ProgramFilter {

    /**
     * Tone value used until changed.
     */
    public float strength = 0.1f;


    public ToneFilter(Context context) {
        super(context, "filter/fsh/beautify/tone.glsl");
    }

    @Override
    public void draw(int texture) {
        clear();
        setFloat(program.programId, "tone", strength);
        GlUtils.bindTexture(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, width, height);
        quad.draw();
    }
}
