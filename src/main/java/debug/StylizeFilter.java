package debug;

import android.content.Context;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * Painting looks: mode 0 Kuwahara (the calmest of four neighbourhoods, like oil paint), mode 1 Sketch
 * (pencil lines on white), mode 2 Pixel (small square pixels).
 */
public class StylizeFilter extends GlFilter {
    public static final String FRAGMENT_SHADER_0 = GlFilter.EFFECT_HEADER
            + "vec3 mean(vec2 o, vec2 px) {\n"
            + "  vec3 s = vec3(0.0);\n"
            + "  for (int x = 0; x < 3; x++) {\n"
            + "    for (int y = 0; y < 3; y++) {\n"
            + "      s += texture2D(sTexture, vTextureCoord + (o * 2.0 + vec2(float(x), float(y)) * sign(o)) * px).rgb;\n"
            + "    }\n"
            + "  }\n"
            + "  return s / 9.0;\n"
            + "}\n"
            + "void main() {\n"
            + "  vec2 px = 1.0 / max(iResolution, vec2(1.0));\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 best = c.rgb;\n"
            + "  float least = 10.0;\n"
            + "  for (int i = 0; i < 4; i++) {\n"
            + "    vec2 o = vec2(i == 0 || i == 3 ? 1.0 : -1.0, i < 2 ? 1.0 : -1.0);\n"
            + "    vec3 m = mean(o, px);\n"
            + "    float v = abs(luma(m) - luma(c.rgb));\n"
            + "    if (v < least) { least = v; best = m; }\n"
            + "  }\n"
            + "  gl_FragColor = vec4(best, c.a);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_1 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 px = 1.0 / max(iResolution, vec2(1.0));\n"
            + "  float gx = luma(texture2D(sTexture, vTextureCoord + vec2(px.x, 0.0)).rgb) - luma(texture2D(sTexture, vTextureCoord - vec2(px.x, 0.0)).rgb);\n"
            + "  float gy = luma(texture2D(sTexture, vTextureCoord + vec2(0.0, px.y)).rgb) - luma(texture2D(sTexture, vTextureCoord - vec2(0.0, px.y)).rgb);\n"
            + "  float line = 1.0 - clamp(length(vec2(gx, gy)) * 4.0, 0.0, 1.0);\n"
            + "  gl_FragColor = vec4(vec3(line), 1.0);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_2 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 size = vec2(8.0) / max(iResolution, vec2(1.0));\n"
            + "  gl_FragColor = texture2D(sTexture, (floor(vTextureCoord / size) + 0.5) * size);\n"
            + "}\n";
    public final int mode;

    public StylizeFilter(Context context, int mode) {
        super(context, DEFAULT_VERTEX_SHADER, mode == 0 ? FRAGMENT_SHADER_0 : mode == 1 ? FRAGMENT_SHADER_1 : FRAGMENT_SHADER_2);
        this.mode = mode;
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return mode == 0 ? FilterType.KUWAHARA : mode == 1 ? FilterType.SKETCH : FilterType.PIXEL;
    }
}
