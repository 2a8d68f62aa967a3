package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import java.io.InputStream;

import app.filter.FilterType;
import app.filter.GlFilter;
import glutil.GlUtils;

/**
 * A colour look from a lookup table: the asset named lutName (a 512x512 picture of 8x8 tiles of
 * 64x64, "lutName.png") maps each colour to its new one. Without that picture the colours stay.
 */
public class LookupFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform lowp sampler2D sLookup;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float blue = c.b * 63.0;\n"
            + "  vec2 q1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n"
            + "  vec2 q2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n"
            + "  vec2 t = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;\n"
            + "  vec4 a = texture2D(sLookup, q1 * 0.125 + t);\n"
            + "  vec4 b = texture2D(sLookup, q2 * 0.125 + t);\n"
            + "  gl_FragColor = vec4(mix(c.rgb, mix(a, b, fract(blue)).rgb, intensity), c.a);\n"
            + "}\n";
    public final String lutName;
    public int lookupTexture = -1;
    public float intensity = 1f;

    public LookupFilter(Context context, String lutName) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
        this.lutName = lutName;
    }

    @Override
    public void initTextures() {
        try (InputStream in = context.getAssets().open(lutName + ".png")) {
            Bitmap lut = BitmapFactory.decodeStream(in);
            lookupTexture = GlUtils.loadTexture(lut, -1, true);
        } catch (Exception e) {
            Log.d("LookupFilter", "no lookup table " + lutName + ": " + e);
            lookupTexture = -1;
        }
    }

    @Override
    public void bindTextures(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Math.max(lookupTexture, 0));
        GLES20.glUniform1i(getHandle("sLookup"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("intensity"), lookupTexture == -1 ? 0f : intensity);
    }

    @Override
    public FilterType getType() {
        return FilterType.LOOKUP;
    }
}
