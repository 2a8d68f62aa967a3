package app.gl;

import android.opengl.GLES20;

/**
 * Texture helpers shared by the video filter lists.
 */
public final class GlTextureUtils {

    /**
     * Sets the magnification and minification filters of the texture bound to target, and clamps
     * it to its edges.
     */
    public static void setupSampler(int target, int magFilter, int minFilter) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
