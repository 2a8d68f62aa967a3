package app.gl;

import android.opengl.GLES20;

/**
 * An offscreen render target: a framebuffer with one RGBA texture attached. The GL objects are
 * made by setSize, on the GL thread; bind() draws into the texture until unbind().
 */
public class FrameBuffer {
    public int width;
    public int height;
    public int textureId;
    public int frameBufferId;

    public FrameBuffer() {
    }

    /** A size to be set later (the export's output and decoder sizes). */
    public FrameBuffer(int samples) {
    }

    /** Only records a size; the video preview pipeline keeps its frame size in one. */
    public FrameBuffer(int width, int height, int samples) {
        this.width = width;
        this.height = height;
    }

    public static FrameBuffer obtain() {
        return new FrameBuffer();
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        int[] ids = new int[1];
        if (textureId != 0) GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        if (frameBufferId != 0) GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
    }

    public void viewport(int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
