/*
 * Applies a horizontal colour-smear glitch. The fragment shader takes ten samples stepping along
 * x, tints each with a colour running from red through green to blue, and divides by the summed
 * tints. Unlike ShaderEffectFilter, the width, height and touch values come from this class's own
 * public fields, with defaults of 866 by 1540 and (200, 400), and the time is kept in its own
 * field. setTime stores a scaled time, and uploadUniforms looks up and sends all five values on
 * each draw.
 */
package app.filter;

import android.opengl.GLES20;

import app.debug.TimeMath;

public class SpectrumFilter extends GlFilter {
    public int timeLoc;
    public int widthLoc;
    public int heightLoc;
    public int touchXLoc;
    public int touchYLoc;

    /**
     * Values sent as iTime, width, height, touchX and touchY. width and height are fixed defaults
     * here rather than the output size, and they scale touchX into amountx.
     */
    public float time = 0;
    public float width = 866;
    public float height = 1540;
    public float touchX = 200;
    public float touchY = 400;

    /**
     * spectrum_offset tints sample t: t 0 gives (1,0,0), t 0.5 gives (0,1,0) and t 0.9 gives
     * (0,0,1), each raised to 1/2.2. Dividing sum.rgb by wsum keeps a uniform patch at its own
     * colour, and the 1/10 factor averages alpha. r3 lies in [-0.1, 0.1], so the vertical shift
     * 0.1*r3*amountx stays within ±0.01*|amountx|.
     */
    public SpectrumFilter() {


        // amountx = -touchX/width is negative for any positive touchX, and touchX 0 is read as the
        // full width, giving -1. So gnm = sat(amountx) is 0 and the strength comes from the size
        // of amountx, which is 200/866 ≈ 0.231 with the defaults. ofs is then at most 0.05*0.231 ≈
        // 0.0115 before pxrnd adds up to half again. Because uv.x is updated inside the loop, the
        // steps accumulate to 4.5*ofs by the tenth sample.
        super(null,
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform mat4 uMVPMatrix;\n" +
                        "void main() {\n" +
                        "    gl_Position =  uMVPMatrix * aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n",
                "precision highp float;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "uniform float iTime;\n" +
                        "uniform float touchX;\n" +
                        "uniform float touchY;\n" +
                        "uniform float width;\n" +
                        "uniform float height;\n" +
                        "float sat( float t ) {" +
                        "    return clamp( t, 0.0, 1.0 );" +
                        "}\n" +
                        "vec2 sat( vec2 t ) {" +
                        "    return clamp( t, 0.0, 1.0 );" +
                        "}\n" +
                        "float remap  ( float t, float a, float b ) {" +
                        "    return sat( (t - a) / (b - a) );" +
                        "}\n" +
                        "float linterp( float t ) {" +
                        "    return sat( 1.0 - abs( 2.0*t - 1.0 ) );" +
                        "}\n" +
                        "vec3 spectrum_offset( float t ) {" +
                        "    vec3 ret;" +
                        "    float lo = step(t,0.5);" +
                        "    float hi = 1.0-lo;" +
                        "    float w = linterp( remap( t, 1.0/6.0, 5.0/6.0 ) );" +
                        "    float neg_w = 1.0-w;" +
                        "    ret = vec3(lo,1.0,hi) * vec3(neg_w, w, neg_w);" +
                        "    return pow( ret, vec3(1.0/2.2) );" +
                        "}\n" +
                        "float rand( vec2 n ) {" +
                        "    return fract(sin(dot(n.xy, vec2(12.9898, 78.233)))* 43758.5453);" +
                        "}\n" +
                        "float srand( vec2 n ) {" +
                        "    return rand(n) * 2.0 - 1.0;" +
                        "}\n" +
                        "float mytrunc( float x, float num_levels ) {" +
                        "    return floor(x*num_levels) / num_levels;" +
                        "}\n" +
                        "vec2 mytrunc( vec2 x, float num_levels ) {" +
                        "    return floor(x*num_levels) / num_levels;" +
                        "}\n" +
                        "void main() {" +
                        "vec2 iMouse = vec2(touchX,touchY);" +
                        "vec2 iResolution = vec2(width,height);" +
                        "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;" +
                        "    float amountx = 0.0-mouse.x/iResolution.x*1.0;" +
                        "    float amounty = 0.0+mouse.y/iResolution.y*1.0;" +
                        "    vec2 uv = vTextureCoord;" +
                        "    uv.y = uv.y;" +
                        "    float time = mod(iTime*100.0, 32.0)/110.0;" +
                        "    float gnm = sat( amountx );" +
                        "    float rnd0 = rand( mytrunc( vec2(time, time), 6.0 ) );" +
                        "    float r0 = sat((1.0-gnm)*0.7 + rnd0);" +
                        "    float rnd1 = rand( vec2(mytrunc( uv.x, uv.y ), time) );" +
                        "    float r1 = 0.5 - 0.5 * gnm + rnd1;" +
                        "    r1 = 1.0 - max( 0.0, ((r1<1.0) ? r1 : 0.9999999) );" +
                        "    float rnd2 = rand( vec2(mytrunc( uv.y, uv.x ), time) );" +
                        "    float r2 = sat( rnd2 );" +
                        "    float rnd3 = rand( vec2(mytrunc( uv.y, uv.x ), time) );" +
                        "    float r3 = (1.0-sat(rnd3+0.8)) - 0.1;" +
                        "    float pxrnd = rand( uv + time );" +
                        "    float ofs = 0.05 * r2 * amountx * ( rnd0 > 0.5 ? 1.0 : -1.0 );" +
                        "    ofs += 0.5 * pxrnd * ofs;" +
                        "    uv.y += 0.1 * r3 * amountx;" +
                        "    const int NUM_SAMPLES = 10;" +
                        "    const float RCP_NUM_SAMPLES_F = 1.0 / float(NUM_SAMPLES);" +
                        "    vec4 sum = vec4(0.0);" +
                        "    vec3 wsum = vec3(0.0);" +
                        "    for( int i=0; i<NUM_SAMPLES; ++i ) {" +
                        "        float t = float(i) * RCP_NUM_SAMPLES_F;" +
                        "        uv.x = sat( uv.x + ofs * t );" +
                        "        vec4 samplecol = texture2D( sTexture, uv, -10.0 );" +
                        "        vec3 s = spectrum_offset( t );" +
                        "        samplecol.rgb = samplecol.rgb * s;" +
                        "        sum += samplecol;" +
                        "        wsum += s;" +
                        "    }" +
                        "    sum.rgb /= wsum;" +
                        "    sum.a *= RCP_NUM_SAMPLES_F;" +
                        "    gl_FragColor.a = sum.a;" +
                        "    gl_FragColor.rgb = sum.rgb;" +
                        "}");
    }

    /**
     * Stores the scaled time in this class's own time field, which uploadUniforms sends as iTime.
     * The shader then folds it with mod(iTime*100, 32)/110 into [0, 0.291).
     */
    @Override
    public void setTime(long time) {
        float f = TimeMath.scaleTime(time, 600F, 2F, 3.14159F, 0.05F);
        TimeLog.logTimed("setTime: f = ", f, "234");
        this.time = f;
    }

    /**
     * Locations are fetched by name on every draw and the fields are written as floats. These
     * glUniform calls apply to the program in use, so this must run while program is bound.
     */
    @Override
    public void uploadUniforms() {
        timeLoc = GLES20.glGetUniformLocation(program, "iTime");
        widthLoc = GLES20.glGetUniformLocation(program, "width");
        heightLoc = GLES20.glGetUniformLocation(program, "height");
        touchXLoc = GLES20.glGetUniformLocation(program, "touchX");
        touchYLoc = GLES20.glGetUniformLocation(program, "touchY");
        GLES20.glUniform1f(timeLoc, time);
        GLES20.glUniform1f(widthLoc, width);
        GLES20.glUniform1f(heightLoc, height);
        GLES20.glUniform1f(touchXLoc, touchX);
        GLES20.glUniform1f(touchYLoc, touchY);
    }

    /**
     * Reports SPECTRUM regardless of any field, since this class has a single effect.
     */
    @Override
    public FilterType getFilterType() {
        return FilterType.SPECTRUM;
    }
}
