package app.filter;

import android.opengl.GLES20;

import java.util.Map;

/**
 * Exposure adjustment: the colour is scaled by 2 to the power amount / 50, so the slider's
 * -50..50 runs from one stop down to one stop up. mode is kept for the export.
 */
public class ExposureAdjuster extends GlFilter implements AdjustableEffect {
    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform float exposure;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(clamp(color.rgb * pow(2.0, exposure), 0.0, 1.0), color.a);\n"
            + "}\n";
    public int mode;
    public float amount;

    public ExposureAdjuster(int mode) {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
        this.mode = mode;
    }

    @Override
    public void setAmount(float amount) {
        this.amount = amount;
    }

    @Override
    public float getAmount() {
        return amount;
    }

    @Override
    public void onDraw(Map<String, Integer> extras) {
        GLES20.glUniform1f(getHandle("exposure"), amount / 50f);
    }
}
