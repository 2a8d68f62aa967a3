/*
 * Dissolves one frame into another through a noise mask. bindTextures puts fromFrame's texture on
 * unit 1 as sTexture1. updateTime turns the caller's clock into elapsed time since its first call,
 * and onDraw uploads that time as iTime along with scale, smoothness and seed. The fragment shader
 * computes smoothed value noise per pixel and shows sTexture wherever the noise falls below a
 * threshold that rises with iTime, with a soft edge of width smoothness. Once iTime reaches 1 the
 * shader outputs sTexture alone.
 */
package app.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import app.filter.FilterType;

/**
 * @description: 噪声fun
 */
public class PerlinTransition extends GlTransition {
    public String TAG = PerlinTransition.class.getName();
    /**
     * Lets the first updateTime call latch startTime; setting it true again restarts the clock on
     * the next call.
     */
    public boolean firstFrame = true;
    /**
     * Elapsed value sent as iTime; it is not clamped, so values past 1 keep the shader on its
     * iTime >= 1 branch.
     */
    public float time;
    public long startTime = 0;
    public int[] textureIds=new int[1];
    public int scaleLocation;
    public int smoothnessLocation;
    public int seedLocation;

    /**
     * Noise frequency: uv is multiplied by this before noise(), so 7 gives 7 noise cells across
     * each axis of the frame.
     */
    public float scale = 7f;
    /**
     * Half-width of the soft edge. It also stretches the threshold's range to [-0.01, 1.01], so
     * iTime 0 shows only sTexture1 and iTime 1 only sTexture.
     */
    public float smoothness = 0.01f;
    /**
     * Replaces the first constant of the shader's random() hash, so changing it reshuffles the
     * pattern without affecting scale or timing.
     */
    public float seed = 12.9898f;

    public PerlinTransition(Context context) {
        // The shader sets threshold p = mix(-s, 1+s, iTime) and blends with 1 - smoothstep(p-s,
        // p+s, n). For example, with s 0.01 and iTime 0.5, p is 0.5, so a pixel with noise 0.3
        // shows sTexture fully and one with 0.7 keeps sTexture1.
        super(context,"attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n","precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform float iTime;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform sampler2D sTexture1;\n" +
                "\n" + "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}" +
                "vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}" +
                "uniform float scale; // = 4.0\n" +
                "uniform float smoothness; // = 0.01\n" +
                "\n" +
                "uniform float seed; // = 12.9898\n" +
                "\n" +
                "// http://blog.example/improvements-to-the-canonical-one-liner-glsl-rand-for-opengl-es-2-0/\n" +
                "float random(vec2 co)\n" +
                "{\n" +
                "    highp float a = seed;\n" +
                "    highp float b = 78.233;\n" +
                "    highp float c = 43758.5453;\n" +
                "    highp float dt= dot(co.xy ,vec2(a,b));\n" +
                "    highp float sn= mod(dt,3.14);\n" +
                "    return fract(sin(sn) * c);\n" +
                "}\n" +
                "\n" +
                "// 2D Noise based on Sam Sample @samsample\n" +
                "// https://www.shadertoy.com/view/4dS3Wd\n" +
                "float noise (in vec2 st) {\n" +
                "    vec2 i = floor(st);\n" +
                "    vec2 f = fract(st);\n" +
                "\n" +
                "    // Four corners in 2D of a tile\n" +
                "    float a = random(i);\n" +
                "    float b = random(i + vec2(1.0, 0.0));\n" +
                "    float c = random(i + vec2(0.0, 1.0));\n" +
                "    float d = random(i + vec2(1.0, 1.0));\n" +
                "\n" +
                "    // Smooth Interpolation\n" +
                "\n" +
                "    // Cubic Hermine Curve.  Same as SmoothStep()\n" +
                "    vec2 u = f*f*(3.0-2.0*f);\n" +
                "    // u = smoothstep(0.,1.,f);\n" +
                "\n" +
                "    // Mix 4 coorners porcentages\n" +
                "    return mix(a, b, u.x) +\n" +
                "            (c - a)* u.y * (1.0 - u.x) +\n" +
                "            (d - b) * u.x * u.y;\n" +
                "}\n" +
                "\n" +
                "vec4 transition (vec2 uv) {\n" +
                "  vec4 from = getFromColor(uv);\n" +
                "  vec4 to = getToColor(uv);\n" +
                "  float n = noise(uv * scale);\n" +
                "  \n" +
                "  float p = mix(-smoothness, 1.0 + smoothness, iTime);\n" +
                "  float lower = p - smoothness;\n" +
                "  float higher = p + smoothness;\n" +
                "  \n" +
                "  float q = smoothstep(lower, higher, n);\n" +
                "  \n" +
                "  return mix(\n" +
                "    from,\n" +
                "    to,\n" +
                "    1.0 - q\n" +
                "  );\n" +
                "}" +

                "void main(){" +
                "vec4 color = transition(vTextureCoord);" +
                "if(iTime>=1.){" +
                "gl_FragColor = texture2D(sTexture, vTextureCoord);" +
                "}else{" +
                "gl_FragColor = color;" +
                "}"+
                "}")
        ;
    }

    @Override
    public void initTextures() {
        super.initTextures();
        GLES20.glGenTextures(1, textureIds,0);
    }
    @Override
    public FilterType getType() {
        return FilterType.TRANSITION_PERLIN;
    }

    @Override
    public void bindTextures(int texture) {
        // Points sampler sTexture1 at unit 1 and binds fromFrame's texture there, so the shader's
        // getFromColor reads that frame; the filter and wrap settings below apply to it.
        GLES20.glUniform1i(getHandle("sTexture1"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,fromFrame.textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,  GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,  GLES20.GL_REPEAT);
        GLES20.glUniform1i(getHandle("sTexture1"), 1);
    }

    @Override
    public void updateTime(long time){
        // Latches the first timestamp so time counts from the first call; calls with 5000 and then
        // 5750 give time 0 and then 0.75.
        if(firstFrame){
            startTime = time;
            firstFrame = false;
        }
        this.time=(float)(time-startTime)/1000f;
    }
    @Override
    public void onDraw(){
        Log.d(TAG, "onDraw: diectionWarp itime = " + time);
        // Locations are looked up again on every draw, and the current public field values are
        // pushed, so changes to scale, smoothness or seed show on the next frame.
        scaleLocation = GLES20.glGetUniformLocation(program, "scale");
        smoothnessLocation = GLES20.glGetUniformLocation(program, "smoothness");
        seedLocation = GLES20.glGetUniformLocation(program, "seed");
        // iTime here comes from updateTime's elapsed value, not from progress.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program,"iTime"),time);
        GLES20.glUniform1f(scaleLocation, scale);
        GLES20.glUniform1f(smoothnessLocation, smoothness);
        GLES20.glUniform1f(seedLocation, seed);
    }
}
