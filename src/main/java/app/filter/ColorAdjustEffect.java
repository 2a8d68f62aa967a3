package app.filter;

import android.opengl.GLES20;

import java.util.Map;

/**
 * Contrast (mode 0), sharpness (mode 1) or hue (mode 2). The amount is the adjust slider's value:
 * -50..50 for contrast, 0..100 for sharpness, -180..180 degrees for hue.
 */
public class ColorAdjustEffect extends GlFilter implements AdjustableEffect {
    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform int mode;\n"
            + "uniform float amount;\n"
            + "uniform vec2 texel;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 rgb = color.rgb;\n"
            + "  if (mode == 0) {\n"
            + "    rgb = (rgb - 0.5) * (1.0 + amount / 50.0) + 0.5;\n"
            + "  } else if (mode == 1) {\n"
            + "    vec3 blur = (texture2D(sTexture, vTextureCoord + vec2(texel.x, 0.0)).rgb\n"
            + "      + texture2D(sTexture, vTextureCoord - vec2(texel.x, 0.0)).rgb\n"
            + "      + texture2D(sTexture, vTextureCoord + vec2(0.0, texel.y)).rgb\n"
            + "      + texture2D(sTexture, vTextureCoord - vec2(0.0, texel.y)).rgb) / 4.0;\n"
            + "    rgb = rgb + (rgb - blur) * (amount / 25.0);\n"
            + "  } else {\n"
            + "    float angle = radians(amount);\n"
            + "    float c = cos(angle);\n"
            + "    float s = sin(angle);\n"
            + "    mat3 hue = mat3(0.299 + 0.701 * c + 0.168 * s, 0.587 - 0.587 * c + 0.330 * s, 0.114 - 0.114 * c - 0.497 * s,\n"
            + "      0.299 - 0.299 * c - 0.328 * s, 0.587 + 0.413 * c + 0.035 * s, 0.114 - 0.114 * c + 0.292 * s,\n"
            + "      0.299 - 0.300 * c + 1.250 * s, 0.587 - 0.588 * c - 1.050 * s, 0.114 + 0.886 * c - 0.203 * s);\n"
            + "    rgb = rgb * hue;\n"
            + "  }\n"
            + "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
            + "}\n";
    public int mode;
    public float amount;

    public ColorAdjustEffect(int mode) {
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
        GLES20.glUniform1i(getHandle("mode"), mode);
        GLES20.glUniform1f(getHandle("amount"), amount);
        GLES20.glUniform2f(getHandle("texel"), 1f / Math.max(outputWidth, 1), 1f / Math.max(outputHeight, 1));
    }
}
