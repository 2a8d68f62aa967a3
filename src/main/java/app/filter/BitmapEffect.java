package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.Map;

import app.gl.FrameBuffer;

/**
 * The filter of an image clip in the image-type stage: it draws the clip's picture in place of the
 * placeholder video frame.
 */
public class BitmapEffect extends GlFilter {
    /** The clip's picture (the export sets it from the clip); uploaded once into picture[0]. */
    public Bitmap bitmap;
    public final int[] picture = new int[1];

    public BitmapEffect(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    @Override
    public void draw(int texName, FrameBuffer target, Map<String, Integer> extras) {
        if (bitmap != null && !bitmap.isRecycled() && picture[0] == 0) {
            GLES20.glGenTextures(1, picture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, picture[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        super.draw(picture[0] != 0 ? picture[0] : texName, target, extras);
    }
}
