/*
 * Renders a glitch effect. Inside a rectangle around a touch point, the red, green and blue
 * channels are sampled at horizontally shifted positions, while pixels outside it pass through
 * unchanged. Each setTime call stores a time value and moves the touch point to a random pixel
 * within width by height. uploadUniforms then looks up and uploads time, size and touch point to
 * the shader program. The shader reseeds its noise from floor(iTime * 60.), so the band offsets
 * and rectangle edges change only when that product crosses an integer.
 */
package app.filter;

import android.opengl.GLES20;
import android.util.Log;

import app.debug.TimeMath;

public class PlazaFilter extends FrameEffectAdapter{

    public String tag = PlazaFilter.class.getName();

    public PlazaFilter() {

        // The fragment shader converts the touch point to texture-space centres. With touchX 540
        // and width 1080, amountx is 0.5; with touchY 300 and height 1920, amounty is 1 - 0.15625
        // = 0.84375 after the flip. A touchX of exactly 0 makes the shader use the full resolution
        // instead, which puts the centre at amountx 1 and amounty 0. Each rectangle half-extent is
        // 0.3 times an rng value in [0,1), so it reaches at most 0.3 on each side.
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
                        "uniform float touchY;" +
                        "uniform float width;\n" +
                        "uniform float height;\n" +
                        "float rng2(vec2 seed){" +
                        "    return fract(sin(dot(seed * floor(iTime * 60.), vec2(127.1,311.7))) * 43758.5453123);" +
                        "}\n" +
                        "float rng(float seed){" +
                        "    return rng2(vec2(seed, 1.0));" +
                        "}\n" +
                        "void main(){" +
                        "vec2 iMouse = vec2(touchX,touchY);" +
                        "vec2 iResolution = vec2(width,height);" +
                        "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;" +
                        "    float amountx = 0.0+mouse.x/iResolution.x*1.;" +
                        "    float amounty = 0.0+mouse.y/iResolution.y*1.;" +
                        "    amounty = 1.0-amounty;" +
                        "    vec2 uv = vTextureCoord;" +
                        "    vec2 blockS = floor(uv * vec2(iResolution.x/70., iResolution.y/70.));" +
                        "    vec2 blockL = floor(uv * vec2(iResolution.x/70., iResolution.y/70.));" +
                        "    float lineNoise = pow(rng2(blockS), 1.0) * pow(rng(7.2341), 1.0);" +
                        "    if( uv.x > amountx-0.3*rng(10.) && uv.x < amountx+0.3*rng(11.)){" +
                            "        if( uv.y > amounty-0.3*rng(13.) && uv.y < amounty+0.3*rng(12.)){" +
                                "            vec4 col1 = texture2D(sTexture, uv);" +
                                "            vec4 col2 = texture2D(sTexture, uv + vec2(lineNoise * 0.25 * rng(5.0), 0));" +
                                "            vec4 col3 = texture2D(sTexture, uv - vec2(lineNoise * 0.25 * rng(31.0), 0));" +
                                "            gl_FragColor = vec4(vec3(col1.x, col2.y, col3.z), 1.0);" +
                                "        } else {            gl_FragColor = texture2D(sTexture, uv);        }" +
                        "    } else {        gl_FragColor = texture2D(sTexture, uv);    }" +

                        "}");
    }




    @Override
    public void setup(){
        super.setup();
        Log.d(tag, "setup: plaza" );
    }


    @Override
    public FilterType getType() {
        return FilterType.PLAZA;
    }

    /**
     * Starting touch point, used only until the first setTime call replaces it.
     */
    public float touchY = 300.0f;
    public float touchX = 540.0f;




    @Override
    public void setTime(long time){
        float pow = TimeMath.phase(time, 600, 2.0f, 3.14159f, 0.05f);
        Log.d("234", "setTime: plaza = " + pow) ;

        Log.d("234", "setTime: plaza mWidth= " + width);
        Log.d("234", "setTime: plaza mHeight= " + height);

        effectTime = pow;
        // move the glitch centre to a random point inside the frame
        touchX= random.nextInt(width+0+1-0) + 0;
        touchY= random.nextInt(height+0+1-0) + 0;

    }



    public int timeLocation;
    public int widthLocation;
    public int heightLocation;
    public int touchXLocation;
    public int touchYLocation;

    @Override
    public void uploadUniforms() {

        Log.d(tag, "ondraw: plaza" );

        // Locations are queried on every call rather than cached. A name the compiled shader lacks
        // gives -1, and glUniform1f on location -1 is ignored.
        timeLocation = GLES20.glGetUniformLocation(programHandle,"iTime");
        widthLocation = GLES20.glGetUniformLocation(programHandle, "width");
        heightLocation = GLES20.glGetUniformLocation(programHandle, "height");
        touchXLocation = GLES20.glGetUniformLocation(programHandle, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(programHandle, "touchY");

        GLES20.glUniform1f(timeLocation, effectTime);
        GLES20.glUniform1f(widthLocation, width);
        GLES20.glUniform1f(heightLocation, height);

        GLES20.glUniform1f(touchXLocation, touchX);
        GLES20.glUniform1f(touchYLocation, touchY);


    }

    @Override
    public void setPass(int i) {

    }
}
