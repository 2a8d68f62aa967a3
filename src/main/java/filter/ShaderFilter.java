package filter;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * Block looks: mode 0 Lego (square bricks with a round stud each), mode 1 Mosaic (large tiles),
 * mode 2 BadTv1 (noisy scan lines that roll with iTime).
 */
public class ShaderFilter extends GlFilter {
    public static final String FRAGMENT_SHADER_0 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 size = vec2(16.0) / max(iResolution, vec2(1.0));\n"
            + "  vec2 cell = floor(vTextureCoord / size);\n"
            + "  vec2 p = fract(vTextureCoord / size) - 0.5;\n"
            + "  vec3 c = texture2D(sTexture, (cell + 0.5) * size).rgb;\n"
            + "  float stud = smoothstep(0.32, 0.28, length(p));\n"
            + "  float shade = 1.0 - 0.25 * smoothstep(0.2, 0.35, length(p + vec2(0.05, -0.05))) * stud;\n"
            + "  float edge = 1.0 - 0.3 * step(0.45, max(abs(p.x), abs(p.y)));\n"
            + "  gl_FragColor = vec4(c * shade * edge, 1.0);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_1 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 size = vec2(24.0) / max(iResolution, vec2(1.0));\n"
            + "  gl_FragColor = texture2D(sTexture, (floor(vTextureCoord / size) + 0.5) * size);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_2 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  float roll = fract(vTextureCoord.y + iTime * 0.2);\n"
            + "  vec4 c = texture2D(sTexture, vec2(vTextureCoord.x + (hash(vec2(floor(roll * 80.0), iTime)) - 0.5) * 0.01, vTextureCoord.y));\n"
            + "  float scan = 0.8 + 0.2 * sin(roll * 800.0);\n"
            + "  float noise = hash(vTextureCoord * iResolution + iTime) * 0.2;\n"
            + "  gl_FragColor = vec4(c.rgb * scan + noise, c.a);\n"
            + "}\n";
    public final int mode;

    public ShaderFilter(int mode) {
        super(null, DEFAULT_VERTEX_SHADER, mode == 0 ? FRAGMENT_SHADER_0 : mode == 1 ? FRAGMENT_SHADER_1 : FRAGMENT_SHADER_2);
        this.mode = mode;
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return mode == 0 ? FilterType.LEGO : mode == 1 ? FilterType.MOSAIC : FilterType.BADTV1;
    }
}
