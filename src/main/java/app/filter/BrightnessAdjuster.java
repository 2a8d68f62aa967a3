package app.filter;

import android.opengl.GLES20;

import java.util.Map;

/**
 * Brightness adjustment: the amount (-50..50 on the adjust slider) is added to each channel, in
 * hundredths.
 */
public class BrightnessAdjuster extends GlFilter implements AdjustableEffect {
    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform float amount;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(clamp(color.rgb + vec3(amount), 0.0, 1.0), color.a);\n"
            + "}\n";
    public float amount;

    public BrightnessAdjuster() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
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
        GLES20.glUniform1f(getHandle("amount"), amount / 100f);
    }
}
