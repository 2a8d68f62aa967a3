/*
 * Builds one of four GL image effects on top of GlFilter, chosen by an int code that is fixed at
 * construction. The constructor pairs a shared pass-through vertex shader with the fragment source
 * that fragmentShader picks, then seeds the touch position for that effect. On each frame, setTime
 * turns a long time into the shaderTime float and may re-roll the touch point. bindInputTexture
 * attaches an extra texture for the artifact effect, and uploadUniforms looks up iTime, size and
 * touch uniforms and sends them to the program. Every method switches on the same filterType, so a
 * new effect code needs a branch in each of them.
 */
package app.filter;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * application shader effects
 */

public class ShaderEffectFilter extends GlFilter {
    /**
     * Effect codes passed to the constructor. Every switch in the class branches on these values,
     * and the constructor and fragmentShader share ARTIFACT's branch with default.
     */
    public static final int ARTIFACT = 0;
    public static final int COLORIZE = 1;
    public static final int HOTLINE = 2;
    public static final int SNOWY2 = 3;

    /**
     * Fixed effect code that selects the shader source, the starting touch point, the time scaling
     * and the uniform layout.
     */
    public final int filterType;
    /**
     * Uniform locations, fetched again from the program on every uploadUniforms call. In the
     * SNOWY2 branch these fields hold other uniforms than their names: touchXLoc holds iMouse and
     * touchYLoc holds iResolution.
     */
    public int timeLoc;
    public int widthLoc;
    public int heightLoc;
    public int touchXLoc;
    public int touchYLoc;

    /**
     * Touch position in output pixels, sent as the touchX/touchY uniforms. The constructor
     * overwrites these defaults for every effect except COLORIZE, which keeps 100, 100.
     */
    public float touchX = 100;
    public float touchY = 100;

    public ShaderEffectFilter(int filterType) {
        // The vertex shader only applies uMVPMatrix to aPosition and passes the xy of the texture
        // coordinate through, so each effect lives entirely in its fragment source.
        super(null,
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform mat4 uMVPMatrix;\n" +
                        "void main() {\n" +
                        "    gl_Position =  uMVPMatrix * aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n",
                fragmentShader(filterType));

        this.filterType = filterType;
        // initial touch position per effect
        switch (filterType) {
            // ARTIFACT starts at (0,0). Its shader treats touchX 0 as the full width, which gives
            // amountx = 1 - 2 = -1. setTime replaces both values on every call anyway.
            case ARTIFACT:
            default:
                touchX = 0;
                touchY = 0;
                break;
            // COLORIZE keeps 100, 100. Its shader only checks touchY > 0, and a positive value
            // switches the band glitch on.
            case COLORIZE:
                break;
            case HOTLINE:
                touchX = 300;
                touchY = 500;
                break;
            // For SNOWY2 these touch values never reach its shader, because its uploadUniforms
            // branch sends zeros as iMouse.
            case SNOWY2:
                touchX = 300;
                touchY = 0;
                break;
        }
    }

    /**
     * Returns the fragment source for an effect code, and any value other than COLORIZE, HOTLINE
     * or SNOWY2 gets the artifact shader. Every source reads the frame from sTexture and maps
     * pixel coordinates with the width/height or iResolution uniforms.
     */
    private static String fragmentShader(int filterType) {
        switch (filterType) {
            // amounty = 5 + 25*touchY/height ranges from 5 to 30, so blocks span width/5 down to
            // width/30 pixels. For example, width 1080 with touchY 0 and touchX non-zero gives
            // 216-pixel blocks, while touchX 0 forces amounty to 30.
            case ARTIFACT:
            default:
                // Block glitch: a noise texture (sTexture2) is sampled per block and time step,
                // and blocks whose noise falls under a time-driven threshold get red and blue
                // shifted ten times further than green. The thresholds scale with amountx = 1 -
                // 2*touchX/width. When touchX is at least half the width, or 0 (read as the full
                // width), the thresholds are zero or negative and no block shifts.
                return "precision mediump float;\n" +
                        "varying mediump vec2 vTextureCoord;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "uniform sampler2D sTexture2;\n" +
                        "uniform float iTime;\n" +
                        "uniform float touchX;\n" +
                        "uniform float touchY;" +
                        "uniform float width;\n" +
                        "uniform float height;\n" +
                        "void main() {" +
                        "vec2 iMouse = vec2(touchX,touchY);" +
                        "vec2 iResolution = vec2(width,height);" +
                        "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;" +
                        "    float amountx = 1.0-mouse.x/iResolution.x*2.0;" +
                        "    float amounty = 5.0+mouse.y/iResolution.y*25.0;" +
                        "    vec2 uv = vTextureCoord;" +
                        "    vec2 coord = vTextureCoord.xy * iResolution.xy;" +
                        "    vec2 block = floor(coord.xy / vec2(iResolution.x/amounty));" +
                        "    vec2 uv_noise = block / vec2(iResolution.x/amounty);" +
                        "    uv_noise += floor(vec2(iTime) * vec2(iResolution.x, iResolution.y)) / vec2(iResolution.x/amounty);" +
                        "    float block_thresh = pow(fract(iTime * 1236.0453), 2.0) * (1.5 * amountx);" +
                        "    float line_thresh = pow(fract(iTime * 2236.0453), 3.0) * (1.0 * amountx);" +
                        "    vec2 uv_r = uv, uv_g = uv, uv_b = uv;" +
                        "    if (texture2D(sTexture2, uv_noise).r < block_thresh ||" +
                        "    texture2D(sTexture2, vec2(uv_noise.y, 0.0)).g < line_thresh) {" +
                        "    vec2 dist = (fract(uv_noise) - .5) * .3;" +
                        "    uv_r += dist * 2.0;" +
                        "    uv_g += dist * 0.2;" +
                        "    uv_b += dist * 2.0;" +
                        "    }" +
                        "    gl_FragColor.r = texture2D(sTexture, uv_r).r;" +
                        "    gl_FragColor.g = texture2D(sTexture, uv_g).g;" +
                        "    gl_FragColor.b = texture2D(sTexture, uv_b).b;" +
                        "    gl_FragColor.a = 1.0;" +
                        "}";

            // Band glitch gated by touchY > 0. Flooring iTime*20 makes the pattern change in
            // steps, and the whole frame shifts vertically by rnd/10. Five pseudo-random bands
            // each multiply two colour channels by rnd*5 when rnd falls below 0.3, 0.6 or 0.9. A
            // band only shows where rnd3 < uv.y < rnd2, so it is empty when rnd3 >= rnd2. When
            // touchY <= 0 the frame passes through unchanged.
            case COLORIZE:
                return "precision lowp float;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "uniform float iTime;\n" +
                        "uniform float touchX;\n" +
                        "uniform float touchY;" +
                        "uniform float width;\n" +
                        "uniform float height;\n" +
                        "float random2d(vec2 n) {\n" +
                        "return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 10.0);" +
                        "}\n" +
                        "void main(){" +
                        "vec2 iMouse = vec2(touchX,touchY);" +
                        "vec2 iResolution = vec2(width,height);" +
                        "    vec2 uv = vTextureCoord;" +
                        "    if (touchY > 0.0){" +
                        "        float time = floor(iTime*20.);" +
                        "        float rnd = random2d(vec2(time, 10.));" +
                        "        vec4 col = (texture2D(sTexture, uv+vec2(0.0,rnd/10.)));" +
                        "        for (float i = 0.0; i < 5.0; i += 1.0) {" +
                        "            float rnd = random2d(vec2(time, i*10.));" +
                        "            float rnd2 = random2d(vec2(time, 10.+i));" +
                        "            float rnd3 = random2d(vec2(time, 20.+i));" +
                        "            if (rnd<.30){" +
                        "                if( uv.y < rnd2 && uv.y > rnd3 )" +
                        "                col.rg = col.rg * rnd*5.;" +
                        "            } else if (rnd<0.60){" +
                        "                if( uv.y < rnd2 && uv.y > rnd3 )" +
                        "                col.gb = col.gb * rnd*5.;" +
                        "            }else if (rnd<.90){" +
                        "                if( uv.y < rnd2 && uv.y > rnd3 )" +
                        "                col.rb = col.rb * rnd*5.;" +
                        "            }" +
                        "        }" +
                        "        gl_FragColor = col;" +
                        "    } else {" +
                        "        gl_FragColor = texture2D(sTexture, uv);" +
                        "    }" +
                        "}";


            // Wave distortion plus a colour wash. amountx = touchX/width, with touchX 0 read as
            // the full width (giving 1), sets a sine/cosine offset of 30*amountx pixels. Dividing
            // the added gradient by 1/amountx multiplies it by amountx. For example, touchX 300
            // with width 1080 gives amountx ≈ 0.278 and a displacement of about 8.3 pixels, over a
            // 50-pixel wave scale moving at iTime*0.75.
            case HOTLINE:
                return "precision mediump float;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "uniform float iTime;\n" +
                        "uniform float touchX;\n" +
                        "uniform float touchY;" +
                        "uniform float width;\n" +
                        "uniform float height;" +
                        "void main(){" +
                        "vec2 iMouse = vec2(touchX,touchY);" +
                        "vec2 iResolution = vec2(width,height);" +
                        "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;" +
                        "    float amountx = 0.0+mouse.x/iResolution.x*1.0;" +
                        "    float amounty = 0.0+mouse.y/iResolution.y*1.0;" +
                        "    vec2 size = vec2(50.0, 50.0);" +
                        "    vec2 distortion = vec2((30.0 * amountx), (30.0 * amountx));" +
                        "    float speed = .75;" +
                        "    vec2 coord = vTextureCoord.xy * iResolution.xy;" +
                        "    vec2 transformed = vec2(" +
                        "    coord.x + sin(coord.y / size.x + iTime * speed) * distortion.x," +
                        "    coord.y + cos(coord.x / size.y + iTime * speed) * distortion.y);" +
                        "    vec2 relCoord = vTextureCoord;" +
                        "    gl_FragColor = texture2D(sTexture, transformed / iResolution.xy)" +
                        "    + vec4((cos(relCoord.x + iTime * speed * 4.0) + 1.0) / 2.0," +
                        "    (relCoord.x + relCoord.y) / 2.0," +
                        "    (sin(relCoord.y + iTime * speed) + 1.0) / 2.0, 0 ) / (1. / amountx);" +
                        "}";


            // Snow overlay that, unlike the others, takes iResolution as a vec3 and iMouse as a
            // vec2 uniform. main converts vTextureCoord to pixels before calling mainImage.
            // mainImage divides by the height alone so both axes share one scale, computes eight
            // layers of flakes in snowing, and adds the result to the frame colour instead of
            // blending it.
            case SNOWY2:
                return "precision highp float;\n" +
                        "#define mod289(x) mod(x, 289.)\n" +
                        "#define LAYERS 8\n" +
                        "\n" +
                        "#define DEPTH1 .3\n" +
                        "#define WIDTH1 .4\n" +
                        "#define SPEED1 .6\n" +
                        "\n" +
                        "#define DEPTH2 .1\n" +
                        "#define WIDTH2 .3\n" +
                        "#define SPEED2 .1\n" +
                        "uniform vec3 iResolution;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "uniform float iTime;\n" +
                        "uniform float width;\n" +
                        "uniform float height;" +
                        "uniform float touchX;" +
                        "uniform float touchY;" +
                        "uniform vec2 iMouse;\n" +
                        "\n" +
                        "vec3 permute(vec3 x) { return mod289(((x*34.0)+1.0)*x); }\n" +
                        "\n" +
                        "//-----------------------------------------------------\n" +
                        "float snoise(vec2 v)\n" +
                        "{\n" +
                        "  const vec4 C = vec4(0.211324865405187,0.366025403784439,-0.577350269189626,0.024390243902439);\n" +
                        "  vec2 i  = floor(v + dot(v, C.yy) );\n" +
                        "  vec2 x0 = v -   i + dot(i, C.xx);\n" +
                        "  \n" +
                        "  vec2 i1;\n" +
                        "  i1 = (x0.x > x0.y) ? vec2(1.0, 0.0) : vec2(0.0, 1.0);\n" +
                        "  vec4 x12 = x0.xyxy + C.xxzz;\n" +
                        "  x12.xy -= i1;\n" +
                        "  \n" +
                        "  i = mod289(i); // Avoid truncation effects in permutation\n" +
                        "  vec3 p = permute( permute( i.y + vec3(0.0, i1.y, 1.0 ))\n" +
                        "                \t+ i.x + vec3(0.0, i1.x, 1.0 ));\n" +
                        "  \n" +
                        "  vec3 m = max(0.5 - vec3(dot(x0,x0), dot(x12.xy,x12.xy), dot(x12.zw,x12.zw)), 0.0);\n" +
                        "  m = m*m ;\n" +
                        "  m = m*m ;\n" +
                        "  \n" +
                        "  vec3 x = 2.0 * fract(p * C.www) - 1.0;\n" +
                        "  vec3 h = abs(x) - 0.5;\n" +
                        "  vec3 ox = floor(x + 0.5);\n" +
                        "  vec3 a0 = x - ox;\n" +
                        "  \n" +
                        "  m *= 1.79284291400159 - 0.85373472095314 * ( a0*a0 + h*h );\n" +
                        "  \n" +
                        "  vec3 g;\n" +
                        "  g.x  = a0.x  * x0.x  + h.x  * x0.y;\n" +
                        "  g.yz = a0.yz * x12.xz + h.yz * x12.yw;\n" +
                        "  \n" +
                        "  return 130.0 * dot(m, g);\t\t\n" +
                        "}\n" +
                        "//-----------------------------------------------------\n" +
                        "float fbm(vec2 p) \n" +
                        "{\n" +
                        "  float f = 0.0;\n" +
                        "  float w = 0.5;\n" +
                        "  for (int i = 0; i < 5; i ++) \n" +
                        "  {\n" +
                        "    f += w * snoise(p);\n" +
                        "    p *= 2.;\n" +
                        "    w *= 0.5;\n" +
                        "  }\n" +
                        "  return f;\n" +
                        "}\n" +
                        "//-----------------------------------------------------\n" +
                        "// background of https://www.shadertoy.com/view/4dl3R4\n" +
                        "//-----------------------------------------------------\n" +
                        "float snowing(in vec2 uv, in vec2 fragCoord )\n" +
                        "{\n" +
                        "  const mat3 p = mat3(13.323122,23.5112,21.71123,21.1212,28.7312,11.9312,21.8112,14.7212,61.3934);\n" +
                        "  vec2 mp = iMouse.xy / iResolution.xy;\n" +
                        "  uv.x += mp.x*4.0;    \n" +
                        "  mp.y *= 0.25;\n" +
                        "  float depth = smoothstep(DEPTH1, DEPTH2, mp.y);\n" +
                        "  float width = smoothstep(WIDTH1, WIDTH2, mp.y);\n" +
                        "  float speed = smoothstep(SPEED1, SPEED2, mp.y);\n" +
                        "  float acc = 0.0;\n" +
                        "  float dof = 5.0 * sin(iTime * 0.1);\n" +
                        "  for (int i=0; i < LAYERS; i++)\n" +
                        "  {\n" +
                        "    float fi = float(i);\n" +
                        "    vec2 q = uv * (1.0 + fi*depth);\n" +
                        "    float w = width * mod(fi*7.238917,1.0)-width*0.1*sin(iTime*2.+fi);\n" +
                        "    q += vec2(q.y*w, speed*iTime / (1.0+fi*depth*0.03));\n" +
                        "    vec3 n = vec3(floor(q),31.189+fi);\n" +
                        "    vec3 m = floor(n)*0.00001 + fract(n);\n" +
                        "    vec3 mp = (31415.9+m) / fract(p*m);\n" +
                        "    vec3 r = fract(mp);\n" +
                        "    vec2 s = abs(mod(q,1.0) -0.5 +0.9*r.xy -0.45);\n" +
                        "    s += 0.01*abs(2.0*fract(10.*q.yx)-1.); \n" +
                        "    float d = 0.6*max(s.x-s.y,s.x+s.y)+max(s.x,s.y)-.01;\n" +
                        "    float edge = 0.05 +0.05*min(.5*abs(fi-5.-dof),1.);\n" +
                        "    acc += smoothstep(edge,-edge,d)*(r.x/(1.+.02*fi*depth));\n" +
                        "  }\n" +
                        "  return acc;\n" +
                        "}\n" +
                        "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                        "{\n" +
                        "  vec2 uv = fragCoord.xy / iResolution.y;\n" +
                        "    vec2 uv2 = fragCoord.xy / iResolution.xy;\n" +
                        "\n" +
                        "  float snowOut = snowing(uv,fragCoord);\n" +
                        "  fragColor = vec4(vec3(snowOut), 1.0);\n" +
                        "    fragColor = texture2D(sTexture,uv2)+fragColor;\n" +
                        "}" +
                        "void main() {\n" +
                        "mainImage(gl_FragColor, vTextureCoord*iResolution.xy);\n" +
                        "}";
        }
    }

    /**
     * Maps the int code to the FilterType enum. An unlisted code reports SNOWY2, the same branch
     * uploadUniforms takes for it, while fragmentShader gives such a code the artifact source.
     */
    @Override
    public FilterType getFilterType() {
        switch (filterType) {
            case ARTIFACT:
                return FilterType.ARTIFACT;
            case COLORIZE:
                return FilterType.COLORIZE;
            case HOTLINE:
                return FilterType.HOTLINE;
            case SNOWY2:
            default:
                return FilterType.SNOWY2;
        }
    }

    /**
     * A sampler uniform holds a texture unit index, not a texture name, so the texture is bound on
     * unit 1 and sTexture2 is set to 1. The uniform write goes to the program in use, and
     * GL_TEXTURE1 stays the active unit after return.
     */
    @Override
    public void bindInputTexture(int texName) {

        // Only ARTIFACT samples a second texture; every other type ignores texName.
        switch (filterType) {
            case ARTIFACT:
                // noise texture sampled as sTexture2 by the artifact shader
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
                GLES20.glUniform1i(getHandle("sTexture2"), 1);
                break;
        }
    }

    /**
     * Converts the long time into shaderTime with a scale specific to each effect. Codes without a
     * case here, COLORIZE included, use GlFilter's own conversion.
     */
    @Override
    public void setTime(long time) {
        switch (filterType) {
            case ARTIFACT:
                // time/800 * 2π * 0.05 equals time*π/8000, so a time of 8000 gives shaderTime ≈
                // 3.1416.
                shaderTime = time / 800F * 2 * 3.14159F * 0.05F;
                // Re-rolls the touch point on every call, so the constructor's (0,0) only lasts
                // until the first setTime. Because java.util.Random.nextInt excludes its bound, a
                // bound of outputWidth + 1 lets the draw reach outputWidth itself. A drawn touchX
                // of 0 makes the artifact shader use the full resolution.
                touchX = random.nextInt((outputWidth + 0) + 1) + 0;
                touchY = random.nextInt((outputHeight + 0) + 1) + 0;
                break;

            case HOTLINE:
                // time/2500 * 2π * 0.5 equals time*π/2500, so time 2500 gives ≈ 3.1416. The value
                // is not wrapped and keeps growing with time.
                float x = time / 2500F * 2 * 3.14159F * 0.5F;
                Log.d("234", "setTime: f = " + x);
                shaderTime = x;

                break;
            case SNOWY2:
                // t/600 * 2π * 0.05 equals t*π/6000, so shaderTime runs from 0 to just under π and
                // then jumps back to 0. For example, time 9000 gives t 3000 and shaderTime ≈
                // 1.5708. A negative time gives a negative remainder in Java.
                long t = time % 6000;
                float f = t / 600F * 2 * 3.14159F * 0.05F;
                Log.d("234", "setTime: f = " + f);
                Log.d("234", "setTime: time = " + time);
                shaderTime = f;
                break;
            // COLORIZE lands here because it has no case of its own in this switch.
            default:
                super.setTime(time);
        }
    }

    /**
     * Looks up uniform locations by name on each call and writes the current values. glUniform
     * calls apply to the program in use, so this must run while program is bound. A name the
     * compiled shader does not keep yields location -1, and GL ignores writes to -1.
     */
    @Override
    public void uploadUniforms() {
        switch (filterType) {
            case ARTIFACT:
                Log.d(ShaderEffectFilter.class.getName(), "draw: GlArtifactsFilter");
                timeLoc = GLES20.glGetUniformLocation(program, "iTime");
                widthLoc = GLES20.glGetUniformLocation(program, "width");
                heightLoc = GLES20.glGetUniformLocation(program, "height");
                touchXLoc = GLES20.glGetUniformLocation(program, "touchX");
                touchYLoc = GLES20.glGetUniformLocation(program, "touchY");
                // outputWidth/outputHeight become the shader's width and height, which turn
                // normalised coordinates into pixels and turn the touch position into a fraction
                // of the frame.
                GLES20.glUniform1f(timeLoc, shaderTime);
                GLES20.glUniform1f(widthLoc, outputWidth);
                GLES20.glUniform1f(heightLoc, outputHeight);
                GLES20.glUniform1f(touchXLoc, touchX);
                GLES20.glUniform1f(touchYLoc, touchY);
                break;
            // Sends the same five values as ARTIFACT. The colorize shader's effect depends only on
            // iTime and touchY.
            case COLORIZE:
                timeLoc = GLES20.glGetUniformLocation(program, "iTime");
                widthLoc = GLES20.glGetUniformLocation(program, "width");
                heightLoc = GLES20.glGetUniformLocation(program, "height");
                touchXLoc = GLES20.glGetUniformLocation(program, "touchX");
                touchYLoc = GLES20.glGetUniformLocation(program, "touchY");
                GLES20.glUniform1f(timeLoc, shaderTime);
                GLES20.glUniform1f(widthLoc, outputWidth);
                GLES20.glUniform1f(heightLoc, outputHeight);
                GLES20.glUniform1f(touchXLoc, touchX);
                GLES20.glUniform1f(touchYLoc, touchY);
                break;

            // Sends the same five values again. The wave and wash depend on width, height, touchX
            // and iTime.
            case HOTLINE:
                timeLoc = GLES20.glGetUniformLocation(program, "iTime");
                widthLoc = GLES20.glGetUniformLocation(program, "width");
                heightLoc = GLES20.glGetUniformLocation(program, "height");
                touchXLoc = GLES20.glGetUniformLocation(program, "touchX");
                touchYLoc = GLES20.glGetUniformLocation(program, "touchY");
                GLES20.glUniform1f(timeLoc, shaderTime);
                GLES20.glUniform1f(widthLoc, outputWidth);
                GLES20.glUniform1f(heightLoc, outputHeight);
                GLES20.glUniform1f(touchXLoc, touchX);
                GLES20.glUniform1f(touchYLoc, touchY);
                break;
            // Here widthLoc and heightLoc hold the touchX and touchY uniforms, which receive
            // outputWidth and outputHeight. The snow shader's output depends only on iMouse,
            // iResolution and iTime, so those two writes may target location -1 and be dropped.
            case SNOWY2:
            default:
                touchXLoc = GLES20.glGetUniformLocation(program, "iMouse");
                touchYLoc = GLES20.glGetUniformLocation(program, "iResolution");
                timeLoc = GLES20.glGetUniformLocation(program, "iTime");
                widthLoc = GLES20.glGetUniformLocation(program, "touchX");
                heightLoc = GLES20.glGetUniformLocation(program, "touchY");
                // iMouse is a vec2, so glUniform2fv with count 1 reads only the first two of these
                // zeros. The snow shader therefore always gets mp = 0, whatever the touchX/touchY
                // fields hold.
                float[] mz = new float[4];
                Arrays.fill(mz, 0);
                FloatBuffer mouse = FloatBuffer.wrap(mz);
                // iResolution is (outputWidth, outputHeight, 1). The shader uses its xy to turn
                // vTextureCoord into pixels and back again.
                float[] res = new float[3];
                res[0] = outputWidth;
                res[1] = outputHeight;
                res[2] = 1;
                FloatBuffer resolution = FloatBuffer.wrap(res);

                GLES20.glUniform1f(timeLoc, shaderTime);
                GLES20.glUniform1f(widthLoc, outputWidth);
                GLES20.glUniform1f(heightLoc, outputHeight);
                GLES20.glUniform2fv(touchXLoc, 1, mouse);
                GLES20.glUniform3fv(touchYLoc, 1, resolution);

        }
    }
}
