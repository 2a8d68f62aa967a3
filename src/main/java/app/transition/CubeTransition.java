/*
 * Renders a cube-rotation transition between two images. The fragment shader maps each pixel into
 * a skewed, shrinking outgoing face and a growing incoming face, and fills the space between them
 * with a faint reflection of both on black. The outgoing image is read from sTexture1 on texture
 * unit 1 and the incoming one from sTexture, and once iTime reaches 1.0 the shader shows sTexture
 * unchanged. Progress reaches the shader only through setProgress, which stores it, and onDraw,
 * which uploads it as iTime together with the four tuning fields; setTime leaves it alone.
 */
package app.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import app.filter.FilterType;
import glutil.GlUtils;

public class CubeTransition extends GlTransition {
    /**
     * Tuning values uploaded on every onDraw: persp sets how strongly the faces skew, unzoom sets
     * how far the view pulls back at mid-transition, reflection sets the brightness of the
     * mirrored images, and floating, divided by 100 in the shader, sets the gap between a face and
     * its reflection.
     */
    public float perspective = 0.7f;
    public float unzoom = 0.3f;
    public float reflection = 0.4f;
    public float floating = 3.0f;
    public int perspLocation;
    public int unzoomLocation;
    public int reflectionLocation;
    public int floatingLocation;
    public boolean firstFrame=true;
    /**
     * Receives the one extra texture name generated in createTextures.
     */
    public int[] textureIds = new int[1];
    public int iTimeLocation;

    public CubeTransition(Context context) {
        // In the shader, uz = unzoom*2*(0.5-|0.5-iTime|). With unzoom 0.3 it is 0 at iTime 0 and
        // 1, and 0.3 at iTime 0.5, where p = -0.15 + 1.3*op maps the 0..1 screen to -0.15..1.15
        // and shrinks both faces. The outgoing face is tested first, so it wins where the faces
        // overlap. Pixels outside both faces get bgColor, whose reflection weight reflection*(1-y)
        // fades from 0.4 at the projected edge nearest the face to 0.
        super(context, "" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n", "" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform float iTime;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform sampler2D sTexture1;\n" +
                "uniform float persp; uniform float unzoom; uniform float reflection;uniform float floating; vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}" +
                "vec2 project (vec2 p) {\n" +
                "  return p * vec2(1.0, -1.2) + vec2(0.0, -floating/100.);\n" +
                "}\n" +
                "\n" +
                "bool inBounds (vec2 p) {\n" +
                "  return all(lessThan(vec2(0.0), p)) && all(lessThan(p, vec2(1.0)));\n" +
                "}\n" +
                "\n" +
                "vec4 bgColor (vec2 p, vec2 pfr, vec2 pto) {\n" +
                "  vec4 c = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                "  pfr = project(pfr);\n" +
                "  if (inBounds(pfr)) {\n" +
                "    c += mix(vec4(0.0), getFromColor(pfr), reflection * mix(1.0, 0.0, pfr.y));\n" +
                "  }\n" +
                "  pto = project(pto);\n" +
                "  if (inBounds(pto)) {\n" +
                "    c += mix(vec4(0.0), getToColor(pto), reflection * mix(1.0, 0.0, pto.y));\n" +
                "  }\n" +
                "  return c;\n" +
                "}\n" +
                "\n" +
                "vec2 xskew (vec2 p, float persp, float center) {\n" +
                "  float x = mix(p.x, 1.0-p.x, center);\n" +
                "  return (\n" +
                "    (\n" +
                "      vec2( x, (p.y - 0.5*(1.0-persp) * x) / (1.0+(persp-1.0)*x) )\n" +
                "      - vec2(0.5-distance(center, 0.5), 0.0)\n" +
                "    )\n" +
                "    * vec2(0.5 / distance(center, 0.5) * (center<0.5 ? 1.0 : -1.0), 1.0)\n" +
                "    + vec2(center<0.5 ? 0.0 : 1.0, 0.0)\n" +
                "  );\n" +
                "}\n" +
                "\n" +
                "vec4 transition(vec2 op) {\n" +
                "  float uz = unzoom * 2.0*(0.5-distance(0.5, iTime));\n" +
                "  vec2 p = -uz*0.5+(1.0+uz) * op;\n" +
                "  vec2 fromP = xskew(\n" +
                "    (p - vec2(iTime, 0.0)) / vec2(1.0-iTime, 1.0),\n" +
                "    1.0-mix(iTime, 0.0, persp),\n" +
                "    0.0\n" +
                "  );\n" +
                "  vec2 toP = xskew(\n" +
                "    p / vec2(iTime, 1.0),\n" +
                "    mix(pow(iTime, 2.0), 1.0, persp),\n" +
                "    1.0\n" +
                "  );\n" +
                "  // FIXME avoid branching might help perf!\n" +
                "  if (inBounds(fromP)) {\n" +
                "    return getFromColor(fromP);\n" +
                "  }\n" +
                "  else if (inBounds(toP)) {\n" +
                "    return getToColor(toP);\n" +
                "  }\n" +
                "  return bgColor(op, fromP, toP);\n" +
                "}\n" +
                "void main(){" +
                "vec4 color = transition(vTextureCoord);" +
                "if(iTime>=1.)" +
                "{" +
                "gl_FragColor = texture2D(sTexture, vTextureCoord);" +
                "}" +
                "else{gl_FragColor = color;}" +
                "}");
        Log.d(CubeTransition.class.getName(),"GlTransitionCube: this2 = "+this);

    }

    @Override
    public void createTextures() {
        super.createTextures();
        // After the base class creates its textures, this reserves one more texture name in
        // textureIds.
        GLES20.glGenTextures(1,textureIds,0);
    }

    @Override
    public FilterType getTransitionType() {
        return FilterType.TRANSITION_CUBE;
    }

    @Override
    public void bindTextures(int textureId) {
        // Points the sTexture1 sampler, which getFromColor reads as the outgoing image, at texture
        // unit 1. Unit 1 is activated next so the texture configured below is the one that sampler
        // sees.
        int uniform = getHandle("sTexture1");
        GLES20.glUniform1i(uniform,1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Uses the shared TextureState.textureId as the outgoing image, with linear min/mag
        // filtering and repeat wrapping on both axes.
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
        // Only clears firstFrame; progress is untouched, so the transition must be driven through
        // setProgress.
        if (firstFrame)
        {
            firstFrame = false;
        }

    }

    @Override
    public void onDraw() {
        // Locations are looked up again on every draw. glUniform calls apply to the program
        // currently in use, so this must run while program is current.
        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");
        perspLocation = GLES20.glGetUniformLocation(program, "persp");
        unzoomLocation = GLES20.glGetUniformLocation(program, "unzoom");
        reflectionLocation = GLES20.glGetUniformLocation(program, "reflection");
        floatingLocation = GLES20.glGetUniformLocation(program, "floating");

        // progress is uploaded unclamped; the shader treats any value of 1.0 or more as finished
        // and draws sTexture directly.
        GLES20.glUniform1f(iTimeLocation,  progress);
        GLES20.glUniform1f(perspLocation,  perspective);
        GLES20.glUniform1f(unzoomLocation,  unzoom);
        GLES20.glUniform1f(reflectionLocation,  reflection);
        GLES20.glUniform1f(floatingLocation,  floating);
    }

    @Override
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void setProgress(float progress) {
        // At 0 the outgoing face maps straight onto the screen (fromP equals p), so the outgoing
        // image shows in full; at 1 or more the incoming image shows.
        this.progress = progress;
    }

}
