/*
 * Renders a dot-pattern reveal. The screen is divided into a 20 by 20 grid of cells, and in each
 * cell a circle of the incoming image grows until it covers the cell, faster for cells near the
 * center point (0,0). setTime turns timestamps into elapsed seconds since its first call, and
 * onDraw uploads that value as iTime with the fixed dot count and center. The outgoing image is
 * read from sTexture1 on unit 1 and the incoming one from sTexture; from iTime 1.0 sTexture is
 * drawn unchanged.
 */
package app.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.FilterType;
import glutil.GlUtils;

import java.nio.FloatBuffer;

public class DotsTransition extends GlTransition {
    public boolean firstFrame=true;
    public long startTime=0;
    public int[] textureIds = new int[1];
    public int dotsLocation;
    public int centerLocation;

    public DotsTransition(Context context) {
        // A pixel switches when its distance from its cell's middle is below iTime / distance(uv,
        // center). Cell corners lie about 0.707 from the middle, so a pixel at uv (0.5,0.5),
        // itself 0.707 from the center, is fully revealed once iTime exceeds 0.5, while pixels
        // near (1,1) reach that only as iTime reaches 1.0.
        super(context, "" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n", "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform float iTime;\n" +
                "uniform float dots;" +
                "uniform vec2 center;" +
                "uniform sampler2D sTexture;\n" +
                "uniform sampler2D sTexture1;\n" +
                "const float SQRT_2 = 1.414213562373;\n" +
                "int passes = 6;\n" +
                "\n" +
                "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}" +
                "vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}" +
                "vec4 transition(vec2 uv) {\n" +
                "  bool nextImage = distance(fract(uv * dots), vec2(0.5, 0.5)) < ( iTime / distance(uv, center));\n" +
                "  return nextImage ? getToColor(uv) : getFromColor(uv);\n" +
                "}" +
                "void main(){" +
                "vec4 color = transition(vTextureCoord);" +
                "if(iTime>=1.)" +
                "{" +
                "gl_FragColor = texture2D(sTexture, vTextureCoord);" +
                "}" +
                "else{gl_FragColor = color;}" +
                "}");
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1,textureIds,0);
    }

    @Override
    public FilterType getTransitionType() {
        return FilterType.TRANSITION_DOTS;
    }

    @Override
    public void bindTextures(int textureId) {
        // Points the sTexture1 sampler at unit 1 and activates it, so the shared
        // TextureState.textureId configured below becomes the outgoing image.
        int uniform = getHandle("sTexture1");
        GLES20.glUniform1i(uniform,1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GlUtils.setTexParams(
                GLES20.GL_TEXTURE_2D, TextureState.textureId,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLES20.glUniform1i(getHandle("sTexture1"),1);
    }

    @Override
    public void setTime(long duration_ms) {
        if (firstFrame)
        {
            startTime = duration_ms;
            firstFrame=false;
        }
        // For example, a first call at 2000 ms latches startTime and gives 0, and a call at 2250
        // gives 0.25.
        progress = (float)(duration_ms - startTime)/1000f;
    }


    @Override
    public void onDraw() {
        // Locations are queried on every draw; the program must be current for the uploads to
        // reach it.
        dotsLocation = GLES20.glGetUniformLocation(program,"dots");
        centerLocation = GLES20.glGetUniformLocation(program,"center");
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program,"iTime"),  progress);
        // 20 cells per axis; a larger value gives smaller dots.
        GLES20.glUniform1f(dotsLocation,  20.0f);
        // Center (0,0) is the texture-coordinate origin, so the reveal spreads outward from that
        // corner.
        FloatBuffer centers = FloatBuffer.wrap(new float[]{0.0f, 0.0f});
        GLES20.glUniform2fv(centerLocation, 1, centers);
    }


}
