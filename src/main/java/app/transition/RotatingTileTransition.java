/*
 * Runs a tile transition: the shader zooms out into a grid of unit tiles, pans from tile (0,0) to
 * tile (endx,endy), and zooms back in. Every tile except the end tile is turned by a pseudo-random
 * multiple of 90° and shows sTexture or sTexture1 by a pseudo-random pick; the end tile shows
 * sTexture unturned. setProgress stores progress in time, onDraw uploads it as iTime with endx 2
 * and endy -1, and from iTime 1 the output is plain sTexture.
 */
package app.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import app.filter.FilterType;
import glutil.GlUtils;
import app.filter.LogHelper;

public class RotatingTileTransition extends GlTransition {

    public boolean firstFrame = true;

    public int[] textureIds = new int[1];

    public int endxLocation;
    public int endyLocation;
    public int timeLocation;

    public String tag3 = RotatingTileTransition.class.getName();

    public RotatingTileTransition(Context context) {
        // For the zoom, rpr = 2*iTime-1 and the scale is 3-2*rpr², so iTime 0 gives scale 1 and
        // iTime 0.5 gives scale 3, about three tiles across. For the pan, the centre moves from
        // (0.5,0.5) toward (endx+0.5, endy+0.5) along a squared cosine ease; at iTime 0.5 the ease
        // is 0.25, giving (1.0,0.25).
        super(context,
                "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n",
                "precision mediump float;\n#define PI 3.14159265358979323\n#define POW2(X) X*X\n#define POW3(X) X*X*X\nuniform float endx; uniform float endy; uniform float iTime;\nvarying lowp vec2 vTextureCoord;\nuniform lowp sampler2D sTexture;\nuniform lowp sampler2D sTexture1;\nfloat Rand(vec2 v) {\n  return fract(sin(dot(v.xy ,vec2(12.9898,78.233))) * 43758.5453);\n}\nvec2 Rotate(vec2 v, float a) {\n  mat2 rm = mat2(cos(a), -sin(a),\n                 sin(a), cos(a));\n  return rm*v;\n}\nfloat CosInterpolation(float x) {\n  return -cos(x*PI)/2.+.5;\n}\nvec4 transition(vec2 uv) {\n  vec2 p = uv.xy / vec2(1.0).xy - .5;\n  vec2 rp = p;\n  float rpr = (iTime*2.-1.);\n  float z = -(rpr*rpr*2.) + 3.;\n  float az = abs(z);\n  rp *= az;\n  rp += mix(vec2(.5, .5), vec2(endx + .5, endy + .5), POW2(CosInterpolation(iTime)));\n  vec2 mrp = mod(rp, 1.);\n  vec2 crp = rp;\n  bool onEnd = int(floor(crp.x))==int(endx)&&int(floor(crp.y))==int(endy);\n  if(!onEnd) {\n    float ang = float(int(Rand(floor(crp))*4.))*.5*PI;\n    mrp = vec2(.5) + Rotate(mrp-vec2(.5), ang);\n  }\n  if(onEnd || Rand(floor(crp))>.5) {\n    return texture2D(sTexture, mrp);\n  } else {\n    return texture2D(sTexture1, mrp);\n  }\n}void main(){vec4 color = transition(vTextureCoord);if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GLES20.glGenTextures(1, textureIds, 0);
    }

    @Override
    public FilterType getType() {
        return FilterType.TRANSITION5;
    }

    @Override
    public void bindTextures(int currentTextureId) {

        GLES20.glUniform1i(getHandle("sTexture1"), 1);
        // Unit 1 is made active first, so texture.id gets its linear filtering and repeat wrapping
        // on that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GlUtils.setTexParams(
                GLES20.GL_TEXTURE_2D,
                texture.id,
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_REPEAT,
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_REPEAT
        );


        GLES20.glUniform1i(getHandle("sTexture1"), 1);

    }

    @Override
    public void setTime(long timeFromStart) {

        // Only clears firstFrame; timeFromStart is unused, and iTime comes solely from
        // setProgress.
        if (firstFrame) {
            firstFrame = false;
        }
    }

    @Override
    public void onDraw() {

        Log.d(tag3, "onDraw:3  = ");
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        endxLocation = GLES20.glGetUniformLocation(program, "endx");
        endyLocation = GLES20.glGetUniformLocation(program, "endy");
        GLES20.glUniform1f(timeLocation, this.time);
        // At iTime 1 the pan ends at (2.5,-0.5), whose floor (2,-1) matches these values, so the
        // view settles on the unturned end tile.
        GLES20.glUniform1f(endxLocation, 2.0F);
        GLES20.glUniform1f(endyLocation, -1.0F);
    }


    @Override
    public void setProgress(float progress) {
        time = progress;

        LogHelper.log(new StringBuilder("setProgress4: iTime = "), this.time, tag3);
    }
}
