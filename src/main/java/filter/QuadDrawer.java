package filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.camera.capture.BufferUtils;

/**
 * The full-screen quad a filter draws with: a vertex buffer (set by the filter) and texture
 * coordinates, flipped vertically when made with flipY, bound to a program's attributes and drawn
 * as a triangle strip.
 */
public class QuadDrawer {
    public static final float[] VERTICES = {-1, 1, 0, -1, -1, 0, 1, 1, 0, 1, -1, 0};
    public FloatBuffer vertexBuffer;
    public final FloatBuffer texCoordBuffer;
    public int positionLocation = -1;
    public int texCoordLocation = -1;

    public QuadDrawer(boolean flipY) {
        vertexBuffer = BufferUtils.createFloatBuffer(VERTICES, 0);
        texCoordBuffer = BufferUtils.createFloatBuffer(flipY
                ? new float[]{0, 0, 0, 1, 1, 0, 1, 1}
                : new float[]{0, 1, 0, 0, 1, 1, 1, 0}, 0);
    }

    public void bindPosition(int location) {
        positionLocation = location;
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glEnableVertexAttribArray(location);
    }

    public void bindTexCoord(int location) {
        texCoordLocation = location;
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(location);
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (positionLocation >= 0) {
            GLES20.glDisableVertexAttribArray(positionLocation);
        }
        if (texCoordLocation >= 0) {
            GLES20.glDisableVertexAttribArray(texCoordLocation);
        }
    }
}
