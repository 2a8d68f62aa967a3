/*
 * Renders a grid-flip transition in three phases of iTime. Up to pause, divider lines between grid
 * cells fade from the outgoing image to bgcolor. Between pause and 1-pause, each cell squeezes
 * horizontally to nothing and reopens showing the incoming image, with a per-cell random delay.
 * After that, the dividers fade into the incoming image. setTime converts timestamps to elapsed
 * seconds since its first call, and setProgress writes the same progress field directly, so
 * whichever ran last decides the iTime that onDraw uploads with the grid settings. The outgoing
 * image comes from sTexture1 on unit 1 and the incoming one from sTexture; from iTime 1.0 sTexture
 * is drawn unchanged.
 */
package app.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.FilterType;
import glutil.GlUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GridFlipTransition extends GlTransition {
    public boolean firstFrame=true;
    public long startTime=0;
    public int[] textureIds = new int[1];
    /**
     * With pause 0.1 the phases are iTime 0..0.1, 0.1..0.9 and 0.9..1. A value of 0.5 or more
     * leaves no middle phase and makes 1-2*pause zero or negative.
     */
    public float pause = 0.1f;
    /**
     * Divider thickness as a fraction of the smaller cell side; with the 1x3 grid that is min(1,
     * 1/3)*0.05 ≈ 0.0167 in texture units.
     */
    public float dividerWidth = 0.05f;
    /**
     * Subtracted from each cell's rand value r; cells flip over smoothstep(0, 1-r, prog), so a
     * larger value lengthens every cell's flip.
     */
    public float randomness = 0.1f;
    public int sizeLocation;
    public int pauseLocation;
    public int dividerWidthLocation;
    public int bgColorLocation;
    public int randomnessLocation;

    public GridFlipTransition(Context context) {
        // In the middle phase, currentProg = (iTime-0.1)/0.8, for example 0.5 at iTime 0.5. A cell
        // shows bgcolor where a pixel's column offset from the cell middle exceeds |cp-0.5|, so
        // the cell narrows to nothing at cp 0.5. It shows the outgoing image while cp < 0.5 and
        // the incoming one after. p.x is stretched by 0.5/|cp-0.5| around the cell middle, which
        // squeezes the image into the visible strip.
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
                "uniform ivec2 size; uniform float pause;uniform float dividerWidth;uniform vec4 bgcolor; uniform float randomness; \n" +
                "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}" +
                "vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}" +
                "float rand (vec2 co) {\n" +
                "  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "\n" +
                "float getDelta(vec2 p) {\n" +
                "  vec2 rectanglePos = floor(vec2(size) * p);\n" +
                "  vec2 rectangleSize = vec2(1.0 / vec2(size).x, 1.0 / vec2(size).y);\n" +
                "  float top = rectangleSize.y * (rectanglePos.y + 1.0);\n" +
                "  float bottom = rectangleSize.y * rectanglePos.y;\n" +
                "  float left = rectangleSize.x * rectanglePos.x;\n" +
                "  float right = rectangleSize.x * (rectanglePos.x + 1.0);\n" +
                "  float minX = min(abs(p.x - left), abs(p.x - right));\n" +
                "  float minY = min(abs(p.y - top), abs(p.y - bottom));\n" +
                "  return min(minX, minY);\n" +
                "}\n" +
                "\n" +
                "float getDividerSize() {\n" +
                "  vec2 rectangleSize = vec2(1.0 / vec2(size).x, 1.0 / vec2(size).y);\n" +
                "  return min(rectangleSize.x, rectangleSize.y) * dividerWidth;\n" +
                "}\n" +
                "\n" +
                "vec4 transition(vec2 p) {\n" +
                "  if(iTime < pause) {\n" +
                "    float currentProg = iTime / pause;\n" +
                "    float a = 1.0;\n" +
                "    if(getDelta(p) < getDividerSize()) {\n" +
                "      a = 1.0 - currentProg;\n" +
                "    }\n" +
                "    return mix(bgcolor, getFromColor(p), a);\n" +
                "  }\n" +
                "  else if(iTime < 1.0 - pause){\n" +
                "    if(getDelta(p) < getDividerSize()) {\n" +
                "      return bgcolor;\n" +
                "    } else {\n" +
                "      float currentProg = (iTime - pause) / (1.0 - pause * 2.0);\n" +
                "      vec2 q = p;\n" +
                "      vec2 rectanglePos = floor(vec2(size) * q);\n" +
                "      \n" +
                "      float r = rand(rectanglePos) - randomness;\n" +
                "      float cp = smoothstep(0.0, 1.0 - r, currentProg);\n" +
                "    \n" +
                "      float rectangleSize = 1.0 / vec2(size).x;\n" +
                "      float delta = rectanglePos.x * rectangleSize;\n" +
                "      float offset = rectangleSize / 2.0 + delta;\n" +
                "      \n" +
                "      p.x = (p.x - offset)/abs(cp - 0.5)*0.5 + offset;\n" +
                "      vec4 a = getFromColor(p);\n" +
                "      vec4 b = getToColor(p);\n" +
                "      \n" +
                "      float s = step(abs(vec2(size).x * (q.x - delta) - 0.5), abs(cp - 0.5));\n" +
                "      return mix(bgcolor, mix(b, a, step(cp, 0.5)), s);\n" +
                "    }\n" +
                "  }\n" +
                "  else {\n" +
                "    float currentProg = (iTime - 1.0 + pause) / pause;\n" +
                "    float a = 1.0;\n" +
                "    if(getDelta(p) < getDividerSize()) {\n" +
                "      a = currentProg;\n" +
                "    }\n" +
                "    return mix(bgcolor, getToColor(p), a);\n" +
                "  }\n" +
                "}\n" +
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
        return FilterType.TRANSITION_GRIDFLIP;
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
            // The first call latches startTime and yields 0; a call 500 ms later yields 0.5, the
            // point where each band is edge-on if its delay is small.
            startTime = duration_ms;
            firstFrame=false;
        }
        progress = (float)(duration_ms - startTime)/1000f;
    }

    @Override
    public void onDraw() {
        // Locations are queried on every draw; the program must be current for the uploads below
        // to reach it.
        sizeLocation = GLES20.glGetUniformLocation(program,"size");
        pauseLocation = GLES20.glGetUniformLocation(program,"pause");
        dividerWidthLocation = GLES20.glGetUniformLocation(program,"dividerWidth");
        bgColorLocation = GLES20.glGetUniformLocation(program,"bgcolor");
        randomnessLocation = GLES20.glGetUniformLocation(program,"randomness");
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program,"iTime"),  progress);
        GLES20.glUniform1f(pauseLocation,  pause);
        GLES20.glUniform1f(dividerWidthLocation,  dividerWidth);
        GLES20.glUniform1f(randomnessLocation,  randomness);
        // glUniform2iv fills the ivec2 size as (x, y), giving 1 column by 3 rows. The cells are
        // therefore horizontal bands, each flipping as a whole with its own random delay.
        IntBuffer sizeV = IntBuffer.wrap(new int[]{1,3});
        GLES20.glUniform2iv(sizeLocation,1,sizeV);
        // Opaque black, used for the dividers and for the gap while a cell is edge-on.
        FloatBuffer bgColorV = FloatBuffer.wrap(new float[]{0.0f,0.0f,0.0f,1.0f});
        GLES20.glUniform4fv(bgColorLocation,1,bgColorV);
    }

    @Override
    public void setProgress(float progress) {
        // Overwrites whatever setTime computed; the next onDraw uploads this value.
        this.progress = progress;
    }


}
