/*
 * Renders a perspective transition in which the outgoing picture recedes and the incoming one
 * grows in, over a black ground with faint mirrored reflections. setTime turns elapsed time into
 * time through TimeMath.phase scaled by 4. onDraw uploads time as iTime along with touchX and
 * touchY, which also fill iResolution. The shader derives progress as sin(iTime*0.5)*0.5+0.5, so
 * it swings between 0 and 1 rather than stopping, and bindTextures binds nothing here.
 */
package app.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

import app.debug.TimeMath;
import app.filter.FilterType;

public class ReflectionTransition extends GlTransition {

    /**
     * Default touch point, which also serves as the resolution; the shader's touch branch never
     * runs because it builds iMouse with z set to 0.
     */
    public float touchX = 866;

    public float touchY = 1540;

    public int touchXLocation;

    public int touchYLocation;

    public int resolutionLocation;
    public int timeLocation;

    public ReflectionTransition(Context context) {
        // Whichever picture is in front (from while progress < 0.5, to afterwards) wins wherever
        // its projected coordinate lies inside (0,1). Elsewhere, bgColor adds each picture
        // mirrored by project, which flips y and stretches it by 1.2, faded by reflection 0.4 and
        // by height.
        super(context,
                "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n",
                "precision mediump float;\nvarying highp vec2 vTextureCoord;\nuniform lowp sampler2D sTexture;\nuniform lowp sampler2D sTexture1;\n#define from sTexture1\n#define to sTexture\nuniform vec3 iResolution;\n\nuniform float iTime;\nuniform float width;uniform float height;uniform float touchX;uniform float touchY;\nfloat progress;\nfloat reflection = .4;\nfloat perspective = .2;\nfloat depth = 3.;\n \nconst vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\nconst vec2 boundMin = vec2(0.0, 0.0);\nconst vec2 boundMax = vec2(1.0, 1.0);\n \nbool inBounds (vec2 p) {\n  return all(lessThan(boundMin, p)) && all(lessThan(p, boundMax));\n}\n \nvec2 project (vec2 p) {\n  return p * vec2(1.0, -1.2) + vec2(0.0, -0.02);\n}\n \nvec4 bgColor (vec2 p, vec2 pfr, vec2 pto) {\n  vec4 c = black;\n  pfr = project(pfr);\n  if (inBounds(pfr)) {\n    c += mix(black, texture2D(from, pfr), reflection * mix(1.0, 0.0, pfr.y));\n  }\n  pto = project(pto);\n  if (inBounds(pto)) {\n    c += mix(black, texture2D(to, pto), reflection * mix(1.0, 0.0, pto.y));\n  }\n  return c;\n}\n \nvoid mainImage( out vec4 fragColor, in vec2 fragCoord ) {\nvec4 iMouse = vec4(touchX,touchY,0.0,0.0);  progress = sin(iTime*.5)*.5+.5;\n  vec2 p = fragCoord.xy / iResolution.xy;\n  if (iMouse.z>0.) progress = iMouse.x/iResolution.x;\n\n  vec2 pfr, pto = vec2(-1.);\n \n  float size = mix(1.0, depth, progress);\n  float persp = perspective * progress;\n  pfr = (p + vec2(-0.0, -0.5)) * vec2(size/(1.0-perspective*progress), size/(1.0-size*persp*p.x)) + vec2(0.0, 0.5);\n \n  size = mix(1.0, depth, 1.-progress);\n  persp = perspective * (1.-progress);\n  pto = (p + vec2(-1.0, -0.5)) * vec2(size/(1.0-perspective*(1.0-progress)), size/(1.0-size*persp*(0.5-p.x))) + vec2(1.0, 0.5);\n \n  bool fromOver = progress < 0.5;\n \n  if (fromOver) {\n    if (inBounds(pfr)) {\n      fragColor = texture2D(from, pfr);\n    }\n    else if (inBounds(pto)) {\n      fragColor = texture2D(to, pto);\n    }\n    else {\n      fragColor = bgColor(p, pfr, pto);\n    }\n  }\n  else {\n    if (inBounds(pto)) {\n      fragColor = texture2D(to, pto);\n    }\n    else if (inBounds(pfr)) {\n      fragColor = texture2D(from, pfr);\n    }\n    else {\n      fragColor = bgColor(p, pfr, pto);\n    }\n  }\n}void main() {\nmainImage(gl_FragColor, vTextureCoord*iResolution.xy);\n}");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public FilterType getType() {
        return FilterType.TRANSITION1;
    }

    /**
     * Left empty, so this transition sets no samplers of its own.
     */
    @Override
    public void bindTextures(int previousTextureId) {

    }

    @Override
    public void setTime(long timeFromStart) {
        float value = TimeMath.phase(timeFromStart, 600, 2, 3.14159f, 0.05f);
        Log.d("234", "setTime: f = " + value);
        Log.d("234", "setTime: time = " + timeFromStart);

        // A phase of 0.5 gives time 2, so the shader's progress is sin(1)*0.5+0.5, about 0.92.
        this.time = value * 4;
    }


    @Override
    public void onDraw() {
        resolutionLocation = GLES20.glGetUniformLocation(program, "iResolution");
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        // The shader multiplies vTextureCoord by iResolution.xy and then divides by it again, so
        // any nonzero touch pair leaves p equal to vTextureCoord: (866,1540) maps (0.5,0.5) to
        // (433,770) and back.
        touchXLocation = GLES20.glGetUniformLocation(program, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(program, "touchY");
        GLES20.glUniform1f(timeLocation, this.time);
        GLES20.glUniform1f(touchXLocation, this.touchX);
        GLES20.glUniform1f(touchYLocation, this.touchY);
        // the touch point doubles as the shader's resolution
        GLES20.glUniform3fv(resolutionLocation, 1, FloatBuffer.wrap(new float[]{this.touchX, this.touchY, 1.0f}));
    }
}
