/*
 * Wipes between two frames vertically. bindTextures puts fromFrame's texture on unit 1 as
 * sTexture1, setProgress stores the progress, and onDraw uploads it as iTime together with a
 * direction of (0, 1). The shader shifts each coordinate by iTime along sign(direction), keeps
 * sTexture1 where the shifted point stays inside the unit square, and shows sTexture elsewhere.
 * updateTime does nothing, so only progress moves the wipe.
 */
package app.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import app.filter.FilterType;

import java.nio.FloatBuffer;

public class WipeDownTransition extends GlTransition {
    public String TAG = WipeDownTransition.class.getName();
    public float touchX = 866f;
    public float touchY = 1540f;
    public int resolutionLocation;
    public int directionLocation;
    public int timeLocation;
    public int touchXLocation;
    public int touchYLocation;
    public int[] textureIds = new int[1];

    public WipeDownTransition(Context context) {
        // With direction (0, 1), sTexture1 survives where y + iTime <= 1. At iTime 0.3, rows with
        // y up to 0.7 show sTexture1 and rows above show sTexture; at iTime 1 only the y = 0 edge
        // remains.
        super(context, "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n", "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform float iTime;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform sampler2D sTexture1;\n" +
                "uniform vec2 direction;\n" +
                "void main(){\n"+
                "vec2 p = vTextureCoord + iTime*sign(direction);\n" +
                "float m =step(0.0, p.y) * step(p.y, 1.0)" +
                " * step(0.0, p.x) * step(p.x, 1.0);\n" +
                "vec4 color = mix(texture2D(sTexture, vTextureCoord),\n" +
                "texture2D(sTexture1, vTextureCoord), m);\n" +
                "gl_FragColor = vec4(color);\n" +
                "}");

    }

    @Override
    public void initTextures() {
        super.initTextures();
        GLES20.glGenTextures(1, textureIds, 0);
    }

    @Override
    public FilterType getType() {
        return FilterType.TRANSITION_WIPEDOWN;
    }

    @Override
    public void bindTextures(int texture) {
        // Binds fromFrame's texture to unit 1 and points sTexture1 there, so pixels with m = 1
        // show that frame.
        GLES20.glUniform1i(getHandle("sTexture1"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fromFrame.textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,  GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,  GLES20.GL_REPEAT);
        GLES20.glUniform1i(getHandle("sTexture1"), 1);
    }

    /**
     * Clock time is ignored; iTime comes only from setProgress.
     */
    @Override
    public void updateTime(long time) {

    }
    @Override
    public void onDraw() {

        resolutionLocation = GLES20.glGetUniformLocation(program, "iResolution");
        directionLocation = GLES20.glGetUniformLocation(program, "direction");
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        touchXLocation = GLES20.glGetUniformLocation(program, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(program, "touchY");
        // iTime is progress and is not clamped, so progress above 1 pushes every pixel to
        // sTexture.
        GLES20.glUniform1f(timeLocation, progress);
        GLES20.glUniform1f(touchXLocation, touchX);
        GLES20.glUniform1f(touchYLocation, touchY);
        GLES20.glUniform3fv(resolutionLocation, 1, FloatBuffer.wrap(new float[]{touchX, touchY, 1f}));
        // The shader uses only the sign of each component, so (0, 1) moves the test along y and
        // leaves x inside the square.
        GLES20.glUniform2fv(directionLocation, 1, FloatBuffer.wrap(new float[]{0f, 1f}));
    }

    @Override
    public void setProgress(float progress) {
        // Kept in the inherited progress field, which onDraw reads on the next draw.
        this.progress=progress;
        Log.d(TAG, "setProgress:3 progress = " + progress);
    }
}
