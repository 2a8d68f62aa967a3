package app.filter;

import android.opengl.GLES20;

import java.util.Map;

/**
 * Temperature (mode 0), shadows (mode 1), highlights (mode 2) or saturation (mode 3); the amount
 * is the adjust slider's -50..50.
 */
public class LevelAdjuster extends GlFilter implements AdjustableEffect {
    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform int mode;\n"
            + "uniform float amount;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 rgb = color.rgb;\n"
            + "  float luma = dot(rgb, vec3(0.299, 0.587, 0.114));\n"
            + "  float a = amount / 50.0;\n"
            + "  if (mode == 0) {\n"
            + "    rgb = rgb + vec3(0.1, 0.0, -0.1) * a;\n"
            + "  } else if (mode == 1) {\n"
            + "    rgb = rgb + vec3(a * 0.25 * (1.0 - smoothstep(0.0, 0.5, luma)));\n"
            + "  } else if (mode == 2) {\n"
            + "    rgb = rgb + vec3(a * 0.25 * smoothstep(0.5, 1.0, luma));\n"
            + "  } else {\n"
            + "    rgb = mix(vec3(luma), rgb, 1.0 + a);\n"
            + "  }\n"
            + "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
            + "}\n";
    public int mode;
    public float amount;

    public LevelAdjuster(int mode) {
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
    }
}
