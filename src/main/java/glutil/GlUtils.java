package glutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Static GL helpers shared by the camera filters: texture binding and upload, and the shader
 * sources read from assets (kept once read, so a filter built later finds them without I/O).
 */
public final class GlUtils {
    public static final Map<String, String> shaderCache = new HashMap<>();

    private GlUtils() {
    }

    /** Binds a 2D texture to a texture unit and points a sampler uniform at that unit. */
    public static void bindTexture(int textureId, int unit, int location, int index) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(location, index);
    }

    /**
     * Uploads a bitmap as a 2D texture. With existingId -1 a new texture is made, otherwise the
     * given one is refilled; recycle frees the bitmap after the upload. Returns the texture id.
     */
    public static int loadTexture(Bitmap bitmap, int existingId, boolean recycle) {
        int[] ids = new int[1];
        if (existingId == -1) {
            GLES20.glGenTextures(1, ids, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, existingId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            ids[0] = existingId;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return ids[0];
    }

    /** Reads a shader source from assets into the cache; a missing asset leaves it out. */
    public static String preloadShader(Context context, String assetPath) {
        synchronized (shaderCache) {
            String source = shaderCache.get(assetPath);
            if (source != null) {
                return source;
            }
            try (InputStream in = context.getAssets().open(assetPath)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                source = out.toString("UTF-8");
                shaderCache.put(assetPath, source);
            } catch (IOException e) {
                return null;
            }
            return source;
        }
    }

    /** A new 4x4 identity matrix. */
    public static float[] identityMatrix() {
        float[] matrix = new float[16];
        android.opengl.Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /** Mirrors a matrix horizontally (x) and/or vertically (y) in place. */
    public static void flip(float[] matrix, boolean x, boolean y) {
        android.opengl.Matrix.scaleM(matrix, 0, x ? -1f : 1f, y ? -1f : 1f, 1f);
    }

    /** Drains the GL error flags, so a later glGetError reports only what follows. */
    public static void reset() {
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
        }
    }

    /**
     * Binds texture to target and sets four texture parameters, each given as (target, name,
     * value) (the transitions' sampler setup for their second picture).
     */
    public static void setTexParams(int target, int texture, int t1, int name1, int value1, int t2, int name2, int value2,
                                    int t3, int name3, int value3, int t4, int name4, int value4) {
        GLES20.glBindTexture(target, texture);
        GLES20.glTexParameteri(t1, name1, value1);
        GLES20.glTexParameteri(t2, name2, value2);
        GLES20.glTexParameteri(t3, name3, value3);
        GLES20.glTexParameteri(t4, name4, value4);
    }
}
