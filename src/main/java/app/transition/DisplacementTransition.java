/*
 * Cross-fades between two textures with a colour-driven displacement. The fragment shader turns
 * each texel of both pictures into an offset and averages the two offsets. It scales that average
 * by strength, then mixes sTexture1 shifted forward with sTexture shifted back, weighted by iTime.
 * setProgress stores progress in time, and onDraw uploads it as iTime together with a fixed
 * strength, while bindTextures points the sTexture1 sampler at unit 1. From iTime 1 on, the shader
 * outputs sTexture unchanged.
 */
package app.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.FilterType;
import glutil.GlUtils;
import app.filter.LogHelper;

public class DisplacementTransition extends GlTransition {

    public String tag2 = DisplacementTransition.class.getName();

    public int strengthLocation;

    public DisplacementTransition(Context context) {
        // Each offset is ((rg+b)*0.5)*2-1, so rgb (1,0,0) gives (0,-1), and every offset stays
        // within [-1,1] per axis. At iTime 0 the result is sTexture1 sampled at its own
        // coordinate; at 0.5 both pictures are displaced by half the offset and blended equally.
        super(context,
                "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n",
                "precision mediump float;\nvarying highp vec2 vTextureCoord;\nuniform lowp sampler2D sTexture;\nuniform lowp sampler2D sTexture1;\nuniform float strength; \nuniform float iTime;\nvoid main() {\n  vec4 ca = texture2D(sTexture1, vTextureCoord);\n  vec4 cb = texture2D(sTexture, vTextureCoord);\n  \n  vec2 oa = (((ca.rg+ca.b)*0.5)*2.0-1.0);\n  vec2 ob = (((cb.rg+cb.b)*0.5)*2.0-1.0);\n  vec2 oc = mix(oa,ob,0.5)*strength;\n  float w0 = iTime;\n  float w1 = 1.0-w0;\n  vec4 color = mix(texture2D(sTexture1, vTextureCoord+oc*w0), texture2D(sTexture, vTextureCoord-oc*w1), iTime);\nif(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}");
    }

    public boolean firstFrame = true;

    public int[] textureIds = new int[1];

    @Override
    public void onCreate() {
        super.onCreate();
        GLES20.glGenTextures(1, textureIds, 0);
    }

    @Override
    public FilterType getType() {
        return FilterType.TRANSITION4;
    }

    @Override
    public void bindTextures(int currentTextureId) {

        GLES20.glUniform1i(getHandle("sTexture1"), 1);
        // Unit 1 is made active before the parameter call, so texture.id gets its linear filtering
        // and repeat wrapping there.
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
        LogHelper.log(new StringBuilder("setTime4: iTime = "), this.time, tag2);
    }



    @Override
    public void onDraw() {
        strengthLocation = GLES20.glGetUniformLocation(program, "strength");
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "iTime"), this.time);
        // With strength 0.2, each displacement stays within ±0.2 texture units per axis.
        GLES20.glUniform1f(strengthLocation, 0.2f);
    }

    @Override
    public void setProgress(float progress) {
        time = progress;
        LogHelper.log(new StringBuilder("setProgress4: iTime = "), this.time, tag2);
    }
}
