/*
 * Renders a directional warp transition. Each pixel averages 41 cross-faded samples taken along
 * the line toward a center point that sweeps from x 0.25 to 0.75, so both images smear toward that
 * point while one fades into the other. setTime records the first timestamp it sees and turns
 * later ones into elapsed seconds stored in progress. onDraw uploads that value as iTime along
 * with strength. The outgoing image is sampled from sTexture1 on texture unit 1 and the incoming
 * one from sTexture; at iTime 1.0 or more sTexture is drawn unchanged, so the effect lasts one
 * second of elapsed time.
 */
package app.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.FilterType;
import glutil.GlUtils;
import app.filter.TimeLog;
import app.filter.LogHelper;

public class DirectionalWarpTransition extends GlTransition {
    /**
     * Receives the one extra texture name generated in createTextures.
     */
    public int[] textureIds = new int[1];
    public boolean firstFrame=true;
    /**
     * Timestamp of the first setTime call, in the caller's millisecond units; elapsed time is
     * measured from it.
     */
    public long starTime=0;
    public int strengthLocation;
    public String logTag = DirectionalWarpTransition.class.getName();
    /**
     * Peak blur strength, uploaded on each onDraw; the shader reaches this peak at iTime 0.5.
     */
    public float strength = 0.4f;

    public DirectionalWarpTransition(Context context) {
        // Blend amount: dissolve eases exponentially from 0 to 1 and is exactly 0.5 at iTime 0.5.
        // Blur strength: it follows -strength/2*(cos(2π·iTime)-1), which is 0 at iTime 0, the full
        // 0.4 at 0.5 and 0 again at 1. Sample weights: each is 4(p-p²), peaking at 1 for the
        // sample halfway to the center, and the sum is divided by the total weight. rand(uv) gives
        // each pixel its own jitter of the sample positions.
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
                "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}" +
                "vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}" +
                "uniform float strength; // = 0.4\n" +
                "\n" +
                "const float PI = 3.141592653589793;\n" +
                "\n" +
                "float Linear_ease(in float begin, in float change, in float duration, in float time) {\n" +
                "    return change * time / duration + begin;\n" +
                "}\n" +
                "\n" +
                "float Exponential_easeInOut(in float begin, in float change, in float duration, in float time) {\n" +
                "    if (time == 0.0)\n" +
                "        return begin;\n" +
                "    else if (time == duration)\n" +
                "        return begin + change;\n" +
                "    time = time / (duration / 2.0);\n" +
                "    if (time < 1.0)\n" +
                "        return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;\n" +
                "    return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;\n" +
                "}\n" +
                "\n" +
                "float Sinusoidal_easeInOut(in float begin, in float change, in float duration, in float time) {\n" +
                "    return -change / 2.0 * (cos(PI * time / duration) - 1.0) + begin;\n" +
                "}\n" +
                "\n" +
                "float rand (vec2 co) {\n" +
                "  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "\n" +
                "vec3 crossFade(in vec2 uv, in float dissolve) {\n" +
                "    return mix(getFromColor(uv).rgb, getToColor(uv).rgb, dissolve);\n" +
                "}\n" +
                "\n" +
                "vec4 transition(vec2 uv) {\n" +
                "    vec2 texCoord = uv.xy / vec2(1.0).xy;\n" +
                "\n" +
                "    // Linear interpolate center across center half of the image\n" +
                "    vec2 center = vec2(Linear_ease(0.25, 0.5, 1.0, iTime), 0.5);\n" +
                "    float dissolve = Exponential_easeInOut(0.0, 1.0, 1.0, iTime);\n" +
                "\n" +
                "    // Mirrored sinusoidal loop. 0->strength then strength->0\n" +
                "    float strength = Sinusoidal_easeInOut(0.0, strength, 0.5, iTime);\n" +
                "\n" +
                "    vec3 color = vec3(0.0);\n" +
                "    float total = 0.0;\n" +
                "    vec2 toCenter = center - texCoord;\n" +
                "\n" +
                "    /* randomize the lookup values to hide the fixed number of samples */\n" +
                "    float offset = rand(uv);\n" +
                "\n" +
                "    for (float t = 0.0; t <= 40.0; t++) {\n" +
                "        float percent = (t + offset) / 40.0;\n" +
                "        float weight = 4.0 * (percent - percent * percent);\n" +
                "        color += crossFade(texCoord + toCenter * percent * strength, dissolve) * weight;\n" +
                "        total += weight;\n" +
                "    }\n" +
                "    return vec4(color / total, 1.0);\n" +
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
        return FilterType.TRANSITION_CROSSZOOM;
    }

    @Override
    public void bindTextures(int textureId) {
        // Points the sTexture1 sampler at texture unit 1 and activates that unit, so the texture
        // configured below is the outgoing image.
        int uniform = getHandle("sTexture1");
        GLES20.glUniform1i(uniform,1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Uses the shared TextureState.textureId with linear filtering and repeat wrapping on both
        // axes.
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
        // The first call only latches starTime, so its progress is 0. For example, calls at 5000
        // and 5500 give progress 0 and 0.5, and from 6000 the shader shows the incoming image
        // alone.
        if (firstFrame)
        {
            starTime = duration_ms;
            firstFrame = false;
        }
        // The result is not clamped; values past 1.0 simply keep the finished output.
        progress = ((float) (duration_ms - starTime)/1000.0f);
        LogHelper.log(new StringBuilder("directionWarp setTime: firstSetTime = "), firstFrame, logTag);
        TimeLog.logTimed("directionWarp setTime: time = ",duration_ms,logTag);
        LogHelper.log(new StringBuilder("directionWarp setTime: iTime = "), progress, logTag);
    }

    @Override
    public void onDraw() {
        LogHelper.log(new StringBuilder("onDraw: diectionWarp itime = "), progress, logTag);
         // Locations are queried on every draw, and the uniforms go to the program in use, so this
         // must run while program is current.
         strengthLocation = GLES20.glGetUniformLocation(program, "strength");
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program,"iTime"),  progress);

        // The shader scales this value by its sinusoidal ramp rather than using it directly.
        GLES20.glUniform1f(strengthLocation,strength);

    }
}
