package app.gl;

import android.opengl.GLES20;

/**
<<<<<<< HEAD
 * An offscreen render target: a framebuffer with one RGBA texture attached. The GL objects are
 * made by setSize, on the GL thread; bind() draws into the texture until unbind().
=======
 * An offscreen render target: a framebuffer with one RGBA texture (texture) and a depth buffer,
 * width x height. The (width, height, samples) form only records a size for the pipeline.
>>>>>>> b564984 (Editor: video GL core (GlFilter, filter lists, pipeline, frame buffer, EGL surface), adjusters, clip/sticker beans, bubble seek bar and scale view; bring in VideoClip and the filter lists)
 */
public class FrameBuffer {
    public int width;
    public int height;
<<<<<<< HEAD
    public int textureId;
    public int frameBufferId;

    public static FrameBuffer obtain() {
        return new FrameBuffer();
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        int[] ids = new int[1];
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
=======
    public int samples;
    public int framebuffer;
    public int renderbuffer;
    public int texture;

    public FrameBuffer() {
    }

    public FrameBuffer(int width, int height, int samples) {
        this.width = width;
        this.height = height;
        this.samples = samples;
    }

    /** Creates the GL objects; needs a current GL context. */
    public void setup(int width, int height) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        GLES20.glGenRenderbuffers(1, ids, 0);
        renderbuffer = ids[0];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GlTextureUtils.setupSampler(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbuffer);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderbuffer);
>>>>>>> b564984 (Editor: video GL core (GlFilter, filter lists, pipeline, frame buffer, EGL surface), adjusters, clip/sticker beans, bubble seek bar and scale view; bring in VideoClip and the filter lists)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

<<<<<<< HEAD
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
=======
    /** Makes this the render target. */
    public void enable() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
    }

    public void viewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
        GLES20.glDeleteRenderbuffers(1, new int[]{renderbuffer}, 0);
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
>>>>>>> b564984 (Editor: video GL core (GlFilter, filter lists, pipeline, frame buffer, EGL surface), adjusters, clip/sticker beans, bubble seek bar and scale view; bring in VideoClip and the filter lists)
    }
}
