/*
 * Renders a blurred cross-fade. Each pixel averages a 6 by 6 grid of offset samples from both
 * images, the spread of the offsets grows toward mid-transition and shrinks again, and the two
 * averages are mixed by iTime. progress is set only through setProgress; setTime just logs it, and
 * onDraw uploads it as iTime with a fixed intensity of 0.1. trimBitmaps separately prunes the
 * frameBitmaps cache down to its first entry when called inside a window before lastTime. The
 * outgoing image is read from sTexture1 on unit 1 and the incoming one from sTexture; from iTime
 * 1.0 sTexture is drawn unchanged.
 */
package app.transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import app.filter.FilterType;
import glutil.GlUtils;
import app.filter.LogHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinearBlurTransition extends GlTransition {
    public String logTag = LinearBlurTransition.class.getName();
    public boolean firstFrame=true;
    public int[] textureIds = new int[1];
    /**
     * Copy-on-write list, so iterating it in trimBitmaps does not throw if another thread changes
     * it meanwhile. trimBitmaps keeps entry 0 and recycles the rest.
     */
    public List<Bitmap> frameBitmaps = new CopyOnWriteArrayList<>();
    public int intensityLocation;

    public LinearBlurTransition(Context context) {
        // disp = intensity*(0.5-|0.5-iTime|), so with intensity 0.1 it is 0 at iTime 0 and 1, and
        // 0.05 at 0.5. The sample offsets run from -0.5 to 0.333 in steps of 1/6 on each axis, so
        // at the peak they span about -0.025 to 0.017 around uv.
        super(context, "" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n", "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform float iTime;\n" +
                "uniform float intensity;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform sampler2D sTexture1;\n" +
                "const int passes = 6;\n" +
                "\n" +
                "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}" +
                "vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}" +
                "vec4 transition(vec2 uv) {\n" +
                "    vec4 c1 = vec4(0.0);\n" +
                "    vec4 c2 = vec4(0.0);\n" +
                "\n" +
                "    float disp = intensity*(0.5-distance(0.5, iTime));\n" +
                "    for (int xi=0; xi<passes; xi++)\n" +
                "    {\n" +
                "        float x = float(xi) / float(passes) - 0.5;\n" +
                "        for (int yi=0; yi<passes; yi++)\n" +
                "        {\n" +
                "            float y = float(yi) / float(passes) - 0.5;\n" +
                "            vec2 v = vec2(x,y);\n" +
                "            float d = disp;\n" +
                "            c1 += getFromColor( uv + d*v);\n" +
                "            c2 += getToColor( uv + d*v);\n" +
                "        }\n" +
                "    }\n" +
                "    c1 /= float(passes*passes);\n" +
                "    c2 /= float(passes*passes);\n" +
                "    return mix(c1, c2, iTime);\n" +
                "}" +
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
        return FilterType.TRANSITION_LINEARBLUR;
    }

    @Override
    public void bindTextures(int textureId) {
        // Points the sTexture1 sampler at unit 1 and activates it, so the shared
        // TextureState.textureId configured below becomes the outgoing image.
        int uniform = getHandle("sTexture1");
        GLES20.glUniform1i(uniform,1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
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
        // Only clears the flag; the logged progress is whatever setProgress last stored.
        if (firstFrame)
        {
            firstFrame = false;
        }
        LogHelper.log(new StringBuilder("LinearBlur setTime: iTime = "), progress, logTag);
    }


    @Override
    public void onDraw() {
        intensityLocation = GLES20.glGetUniformLocation(program,"intensity");

        GLES20.glUniform1f(GLES20.glGetUniformLocation(program,"iTime"),  progress);
        // 0.1 puts the peak sample spread at 0.05 texture units at iTime 0.5.
        GLES20.glUniform1f(intensityLocation,  0.1f);
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
        LogHelper.log(new StringBuilder("setProgress4: iTime = "), progress, logTag);
    }

    // Between 700 and 150 ms before lastTime, recycles the cached frames after the first one
    @Override
    public void trimBitmaps(long last_time) {
        // For example, with lastTime 10000, a last_time of 9500 gives -500 and trims the list,
        // while 9900 (-100) or 9000 (-1000) leave it alone.
        if (last_time - lastTime <=-150 && last_time - lastTime >=-700)
        {
            if (frameBitmaps.size()>1)
            {
                // Each bitmap is recycled before removal so the dropped ones release their pixel
                // memory; index 0 is never touched.
                for (int s = 1; s <frameBitmaps.size(); s++) {
                    frameBitmaps.get(s).recycle();
                }
                // Removing index 1 repeatedly shifts the later entries down until only the first
                // bitmap remains.
                while (frameBitmaps.size() > 1) {
                    frameBitmaps.remove(1);
                }
            }
        }
        Log.d(logTag, "setGlobalTime: frombitmaplist.size =" + frameBitmaps.size());
    }
}
