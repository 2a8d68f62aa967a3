package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;

/**
 * Places the video frame in the output: the frame fills the video rectangle, the rest shows the
 * background (mode 1: the clear colour). Rectangles are fractions of the output, left, top,
 * right, bottom. filterMode is the ratio mode of the ratio panel.
 */
public class BitmapFilter extends GlFilter {
    public float[] videoRect = {0f, 0f, 1f, 1f};
    public float[] backgroundRect = {0f, 0f, 1f, 1f};
    public float[] clearColor = {0f, 0f, 0f, 1f};
    public int backgroundMode = 1;
    public int filterMode;
    public float ratio;
    public Handler handler;
    public boolean enabled;

    public BitmapFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    public void setVideoTransform(float left, float top, float right, float bottom) {
        videoRect = new float[]{left, top, right, bottom};
    }

    public void setBackgroundTransform(float left, float top, float right, float bottom) {
        backgroundRect = new float[]{left, top, right, bottom};
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearColor = new float[]{red, green, blue, alpha};
    }

    public void setBackgroundMode(int mode) {
        backgroundMode = mode;
    }

    public void setFilterMode(int mode) {
        filterMode = mode;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    // Set by the export (VideoComposer): the part of the frame shown (input rect), the clip's
    // rotation, and the bitmap of background mode 2, uploaded to textureId.
    public float[] inputRect = {0f, 0f, 1f, 1f};
    public int rotation;
    public Bitmap bitmap;
    public int textureId;

    public void setInputRect(float left, float top, float right, float bottom) {
        inputRect = new float[]{left, top, right, bottom};
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** Uploads bitmap into texture (a new one when 0), which becomes textureId. */
    public void uploadBitmap(int texture) {
        int[] name = {texture};
        if (name[0] == 0) {
            GLES20.glGenTextures(1, name, 0);
        }
        textureId = name[0];
        if (bitmap != null && !bitmap.isRecycled()) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /** Clears to the background and draws texName in the video rectangle of the bound target. */
    public void drawTexture(int texName, float[] transform, float[] mvp, float alpha) {
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (backgroundMode == 2 && textureId != 0) {
            draw(textureId, null, null);
        }
        int x = (int) (videoRect[0] * outputWidth);
        int y = (int) ((1f - videoRect[3]) * outputHeight);
        int width = (int) ((videoRect[2] - videoRect[0]) * outputWidth);
        int height = (int) ((videoRect[3] - videoRect[1]) * outputHeight);
        GLES20.glViewport(x, y, width, height);
        draw(texName, null, null);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
    }
}
