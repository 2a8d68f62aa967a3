/*
 * Runs one fragment shader over a texture, and the mode given at construction picks which shader.
 * Modes 0 to 4 load beautify shaders that take per-texel step offsets, while mode 5 loads a
 * white-balance shader driven by temperature and tint. The two public intensity fields are read on
 * every draw, so a change takes effect on the next draw. Drawing relies on the program, quad,
 * width and height held by ProgramFilter.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import filter.ProgramFilter;

import glutil.GlUtils;

public class BeautifyFilter extends ProgramFilter {

    public final int type;

    /**
     * Vertical step in pixels for modes 0 to 4, or the tint for any other mode; mode 5 starts it
     * at 0.
     */
    public float intensityY = 2.0f;

    /**
     * Horizontal step in pixels for modes 0 to 4, or the temperature for any other mode; mode 5
     * starts it at 0.
     */
    public float intensityX = 2.0f;

    /**
     * Maps 1 to 4 to beautify_a2 through a5 and 5 to white balance; every other value, including 0
     * and negatives, falls back to beautify_a1.
     */
    private static String shaderPath(int mode) {
        if (mode == 1) {
            return "filter/fsh/beautify/beautify_a2.glsl";
        }
        if (mode == 2) {
            return "filter/fsh/beautify/beautify_a3.glsl";
        }
        if (mode == 3) {
            return "filter/fsh/beautify/beautify_a4.glsl";
        }
        if (mode == 4) {
            return "filter/fsh/beautify/beautify_a5.glsl";
        }
        if (mode == 5) {
            return "filter/fsh/wb/white_balance.glsl";
        }
        return "filter/fsh/beautify/beautify_a1.glsl";
    }

    public BeautifyFilter(Context context, int mode) {
        super(context, shaderPath(mode));
        this.type = mode;
        if (mode == 5) {
            this.intensityX = 0;
            this.intensityY = 0;
        }
    }

    @Override
    public void draw(int texture) {
        switch (type) {
            case 0:
                clear();
                // Divides the pixel step by the output size to get a texture-coordinate step:
                // intensityX 2.0 on a 1080-wide output gives about 0.00185.
                setFloat(program.programId, "texelWidthOffset", intensityX / width);
                setFloat(program.programId, "texelHeightOffset", intensityY / height);
                GlUtils.bindTexture(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
                GLES20.glViewport(0, 0, width, height);
                quad.draw();
                break;
            case 1:
                clear();
                setFloat(program.programId, "texelWidthOffset", intensityX / width);
                setFloat(program.programId, "texelHeightOffset", intensityY / height);
                GlUtils.bindTexture(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
                GLES20.glViewport(0, 0, width, height);
                quad.draw();
                break;
            case 2:
                clear();
                setFloat(program.programId, "texelWidthOffset", intensityX / width);
                setFloat(program.programId, "texelHeightOffset", intensityY / height);
                GlUtils.bindTexture(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
                GLES20.glViewport(0, 0, width, height);
                quad.draw();
                break;
            case 3:
                clear();
                setFloat(program.programId, "texelWidthOffset", intensityX / width);
                setFloat(program.programId, "texelHeightOffset", intensityY / height);
                GlUtils.bindTexture(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
                GLES20.glViewport(0, 0, width, height);
                quad.draw();
                break;
            case 4:
                clear();
                setFloat(program.programId, "texelWidthOffset", intensityX / width);
                setFloat(program.programId, "texelHeightOffset", intensityY / height);
                GlUtils.bindTexture(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
                GLES20.glViewport(0, 0, width, height);
                quad.draw();
                break;
            // Reached by mode 5 and any mode outside 0 to 4; the intensities pass through
            // unchanged as temperature and tint, with no division by size.
            default:
                clear();
                setFloat(program.programId, "temperature", intensityX);
                setFloat(program.programId, "tint", intensityY);
                GlUtils.bindTexture(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
                GLES20.glViewport(0, 0, width, height);
                quad.draw();
        }
    }
}
