package app.filter;

import android.opengl.GLES20;

import java.util.Map;

/**
 * Vignette: the edges darken by intensity (0..1); level is the slider's 0..100 value it came from.
 */
public class VignetteAdjuster extends GlFilter implements AdjustableEffect {
    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
            + "  float d = distance(vTextureCoord, vec2(0.5));\n"
            + "  float v = 1.0 - intensity * smoothstep(0.3, 0.75, d);\n"
            + "  gl_FragColor = vec4(color.rgb * v, color.a);\n"
            + "}\n";
    public float level;
    public float intensity;

    public VignetteAdjuster() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /** Sets both from the slider's value: 40 gives level 40 and intensity 0.4. */
    @Override
    public void setAmount(float amount) {
        level = amount;
        intensity = amount / 100f;
    }

    @Override
    public float getAmount() {
        return level;
    }

    @Override
    public void onDraw(Map<String, Integer> extras) {
        GLES20.glUniform1f(getHandle("intensity"), intensity);
    }
}
