/*
 * Replaces pixels close to a fixed green with an animated rainbow plasma and keeps the others,
 * blending the two across a soft edge. setTime turns the presentation time into a value kept in
 * both time and the inherited currentTime. draw uploads that value as the shader's offset uniform,
 * which advances the four plasma phases linearly.
 */
package app.filter;

import android.opengl.GLES20;
import android.util.Log;

import app.debug.TimeMath;

public class PsychedelicFilter extends GlFilter{

    public String logTag=PsychedelicFilter.class.getName();

    public PsychedelicFilter() {
        // Greenness is 1 minus the colour distance to vec3(0.173, 0.5, 0.106), divided by the
        // length of (1,1,1). britneyAlpha maps greenness 0.7 to 0.9 onto 0 to 1, so greenness 0.8
        // gives an even half-and-half mix and anything at or below 0.7 keeps the source colour.
        // iResolution is fixed at (1,1), so dividing by it leaves texture coordinates unchanged.
        // The plasma hue is a sum of four sines wrapped into [0,1) plus the source red channel,
        // and rainbow wraps it again before mapping it to a colour.
        super(null, "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n", "precision highp float;" +
                "varying lowp vec2 vTextureCoord;" +
                "uniform sampler2D sTexture;" +
                "uniform float offset; "+
                "float sliderValue=0.6;"+
                "lowp vec2 iResolution = vec2(1.0,1.0);"+
                "vec3 rainbow(float h) {" +
                "h = mod(mod(h, 1.0) + 1.0, 1.0);" +
                "float h6 = h * 6.0;" +
                "float r = clamp(h6 - 4.0, 0.0, 1.0) +" +
                "clamp(2.0 - h6, 0.0, 1.0);" +
                "float g = h6 < 2.0? clamp(h6, 0.0, 1.0):" +
                " clamp(4.0 - h6, 0.0, 1.0);" +
                "float b = h6 < 4.0? clamp(h6 - 2.0, 0.0, 1.0):" +
                " clamp(6.0 - h6, 0.0, 1.0);" +
                "return vec3(r, g, b);" +
                "}" +
                "vec3 plasma(vec2 fragCoord){" +
                "float speed = sliderValue*12.0;" +
                "float scale =2.5; " +
                "float startA = 563.0 / 512.0; " +
                "float startB = 233.0 / 512.0; " +
                "float startC = 4325.0 / 512.0; " +
                "float startD = 312556.0 / 512.0; " +
                "float advanceA = 6.34 / 512.0 * 18.2 * speed; " +
                "float advanceB = 4.98 / 512.0 * 18.2 * speed; " +
                "float advanceC = 4.46 / 512.0 * 18.2 * speed; " +
                "float advanceD = 5.72 / 512.0 * 18.2 * speed;" +
                "vec2 uv = fragCoord * scale / iResolution.xy;" +
                "float a = startA + offset * advanceA;" +
                "float b = startB + offset * advanceB;" +
                "float c = startC + offset * advanceC;" +
                "float d = startD + offset * advanceD;" +
                "float n = sin(a + 3.0 * uv.x) +" +
                "sin(b - 4.0 * uv.x) +" +
                "sin(c + 2.0 * uv.y) +" +
                "sin(d + 5.0 * uv.y);" +
                "n = mod(((4.0 + n) / 4.0), 1.0);" +
                "vec2 tuv = fragCoord.xy / iResolution.xy;" +
                "n += texture2D(sTexture, tuv).r;" +
                "return rainbow(n);" +
                "}" +
                "void main()" +
                "{" +
                "vec2 uv = vTextureCoord.xy / iResolution.xy;" +
                "vec3 green = vec3(0.173, 0.5, 0.106);" +
                "vec3 britney = texture2D(sTexture, uv).rgb;" +
                "float greenness = 1.0 - (length(britney - green) / length(vec3(1, 1, 1)));" +
                "float britneyAlpha = clamp((greenness - 0.7) / 0.2, 0.0, 1.0);" +
                "gl_FragColor = vec4(britney * (1.0 - britneyAlpha), 1.0) + " +
                "vec4(plasma(vTextureCoord) * britneyAlpha, 1.0);" +

                "}");
    }

    @Override
    public void setup() {
        super.setup();
        Log.d(logTag,"setup: plaza");
    }

    @Override
    public FilterType getType() {
        return FilterType.PSYCHEDILC;
    }

    @Override
    public void onBindTexture(int texId) {

    }
    public float time;
    @Override
    public void setTime(long presentationTimeUs) {
        // time feeds only the offset uniform; width and height are logged here but not used.
        time = TimeMath.phase(presentationTimeUs, 600, 2, 3.14159f, 0.05f);
        Log.d("234", "setTime: plaza = "+time);
        Log.d("234", "setTime: plaza mWidth= "+width);
        Log.d("234", "setTime: plaza mHeight= "+height);
        currentTime = time;
    }

    @Override
    public void draw() {
        Log.d(logTag,"ondraw: plaza");
        // The offset location is looked up on every draw call, and the value sent is the one
        // stored by the latest setTime.
        int hOffset = GLES20.glGetUniformLocation(program, "offset");
        GLES20.glUniform1f(hOffset, time);
    }


}
