/*
 * Wipes between two frames with a hard edge whose axis is chosen by the constructor's type.
 * fragmentShader builds the shader text for that type before the parent receives it, and getType
 * reports the matching filter type. bindTextures puts fromFrame's texture on unit 1 as sTexture1,
 * setProgress stores progress and onDraw uploads it as iTime. Every other method runs the same
 * code for each type, so only the shader text and getType depend on it. Once iTime reaches 1 the
 * shader outputs sTexture alone.
 */
package app.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import app.filter.FilterType;

public class WipeTransition extends GlTransition {

    public String TAG = WipeTransition.class.getName();
    public int[] textureIds = new int[1];
    /**
     * Selects the shader variant and the FilterType; it cannot change later because the shader
     * text is built from it in the constructor.
     */
    public final int type;

    public WipeTransition(Context context, int type) {
        // fragmentShader is static because it runs inside the super call, before any instance
        // field, including type, is assigned.
        super(context,"attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",fragmentShader(type));
        this.type = type;
        TAG = WipeTransition.class.getName();
        textureIds = new int[1];
    }

    // type 1 wipes along p.x, type 2 along p.y, any other type along 1.0-p.x
    private static String fragmentShader(int type) {
        // Each variant uses step(edge, iTime) as the mix weight toward getToColor (sTexture). That
        // weight is 0 or 1 with no blending, and it becomes 1 once iTime reaches edge.
        String transitionCode = null;
        // Types other than 1 and 2, including 0, use edge 1 - x, so sTexture spreads in from x =
        // 1. At iTime 0.25, pixels with x >= 0.75 show it.
        if(type != 1 && type != 2){
            transitionCode = "vec4 transition(vec2 uv) {\n" +
                    "  vec2 p=uv.xy/vec2(1.0).xy;\n" +
                    "  vec4 a=getFromColor(p);\n" +
                    "  vec4 b=getToColor(p);\n" +
                    "  return mix(a, b, step(1.0-p.x,iTime));\n" +
                    "}";
        }else if(type == 1){
            // Edge is x itself, so sTexture spreads from x = 0. At iTime 0.25, pixels with x <=
            // 0.25 show it.
            transitionCode = "vec4 transition(vec2 uv) {\n" +
                    "  vec2 p=uv.xy/vec2(1.0).xy;\n" +
                    "  vec4 a=getFromColor(p);\n" +
                    "  vec4 b=getToColor(p);\n" +
                    "  return mix(a, b, step(0.0+p.x,iTime));\n" +
                    "}";
        }else{
            // Reached only for type 2: the same rule on y, so at iTime 0.25 rows with y <= 0.25
            // show sTexture.
            transitionCode = "vec4 transition(vec2 uv) {\n" +
                    "  vec2 p=uv.xy/vec2(1.0).xy;\n" +
                    "  vec4 a=getFromColor(p);\n" +
                    "  vec4 b=getToColor(p);\n" +
                    "  return mix(a, b, step(0.0+p.y,iTime));\n" +
                    "}";
        }
        // Joins the samplers, the helpers mapping from to sTexture1 and to to sTexture, the chosen
        // transition, and a main that skips the blend once iTime >= 1.
        return "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform float iTime;\n" +
                "uniform float intensity;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform sampler2D sTexture1;\n" +
                "const int passes = 6;\n" +
                "\n" + "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}" +
                "vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}" + transitionCode +
                "void main(){"+
                "vec4 color = transition(vTextureCoord);" +
                "if(iTime>=1.){" +
                "gl_FragColor = texture2D(sTexture, vTextureCoord);" +
                "}else{" +
                "gl_FragColor = color;" +
                "}"+"}";

    }

    @Override
    public void initTextures() {
        // All three branches do the same thing: parent setup, then one texture name generated into
        // textureIds.
        switch (type) {
            case 0:
                super.initTextures();
                GLES20.glGenTextures(1, textureIds,0);
                break;
            case 1:
                super.initTextures();
                GLES20.glGenTextures(1, textureIds,0);
                break;
            default:
                super.initTextures();
                GLES20.glGenTextures(1, textureIds,0);
                break;
        }
    }
    @Override
    public void bindTextures(int texture) {
        // Every branch binds fromFrame's texture to unit 1 with linear filtering and repeat
        // wrapping, then points sTexture1 at that unit.
        switch (type) {
            case 0:
                GLES20.glUniform1i(getHandle("sTexture1"), 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,fromFrame.textureId);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,  GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,  GLES20.GL_REPEAT);
                GLES20.glUniform1i(getHandle("sTexture1"), 1);
                break;
            case 1:
                GLES20.glUniform1i(getHandle("sTexture1"), 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,fromFrame.textureId);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,  GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,  GLES20.GL_REPEAT);
                GLES20.glUniform1i(getHandle("sTexture1"), 1);
                break;
            default:
                GLES20.glUniform1i(getHandle("sTexture1"), 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,fromFrame.textureId);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,  GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,  GLES20.GL_REPEAT);
                GLES20.glUniform1i(getHandle("sTexture1"), 1);
                break;
        }

    }

    @Override
    public void onDraw() {
        // In every branch iTime is progress; at or above 1 it triggers the shader's direct
        // sTexture output.
        switch (type) {
            case 0: {
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "iTime"), progress);
                break;
            }
            case 1: {
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "iTime"), progress);
                break;
            }
            default: {
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "iTime"), progress);
                break;
            }
        }
    }

    @Override
    public void setProgress(float progress) {
        // Each branch stores the value in the inherited progress field for the next onDraw.
        switch (type) {
            case 0: {
                this.progress = progress;
                Log.d(TAG, "setProgress:3 progress = " + progress);
                break;
            }
            case 1: {
                this.progress = progress;
                Log.d(TAG, "setProgress:3 progress = " + progress);
                break;
            }
            default: {
                this.progress = progress;
                Log.d(TAG, "setProgress:3 progress = " + progress);
                break;
            }
        }
    }
    /**
     * The timestamp is ignored; only setProgress moves the wipe.
     */
    @Override
    public void updateTime(long time) {

    }

    @Override
    public FilterType getType() {
        // Type 0 pairs TRANSITION_WIPELEFT with the 1 - x shader, type 1 pairs
        // TRANSITION_WIPERIGHT with the x shader, and any other value returns TRANSITION_WIPEUP.
        switch (type) {
            case 0:
                return FilterType.TRANSITION_WIPELEFT;
            case 1:
                return FilterType.TRANSITION_WIPERIGHT;
            default:
                return FilterType.TRANSITION_WIPEUP;
        }
    }

}
