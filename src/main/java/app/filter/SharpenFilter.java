package app.filter;

/**
 * Mode 0 smooths while keeping edges (Bilateral: neighbours are weighted by how close their colour
 * is); mode 3 sharpens (the picture minus its blur, added back).
 */
public class SharpenFilter extends GlFilter {
    public static final String FRAGMENT_SHADER_0 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 px = 1.0 / max(iResolution, vec2(1.0));\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 sum = vec3(0.0);\n"
            + "  float wsum = 0.0;\n"
            + "  for (int x = -2; x <= 2; x++) {\n"
            + "    for (int y = -2; y <= 2; y++) {\n"
            + "      vec3 n = texture2D(sTexture, vTextureCoord + vec2(float(x), float(y)) * px * 2.0).rgb;\n"
            + "      float w = exp(-dot(n - c.rgb, n - c.rgb) * 20.0);\n"
            + "      sum += n * w;\n"
            + "      wsum += w;\n"
            + "    }\n"
            + "  }\n"
            + "  gl_FragColor = vec4(sum / wsum, c.a);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_3 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 px = 1.0 / max(iResolution, vec2(1.0));\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 blur = (texture2D(sTexture, vTextureCoord + vec2(px.x, 0.0)).rgb + texture2D(sTexture, vTextureCoord - vec2(px.x, 0.0)).rgb\n"
            + "      + texture2D(sTexture, vTextureCoord + vec2(0.0, px.y)).rgb + texture2D(sTexture, vTextureCoord - vec2(0.0, px.y)).rgb) / 4.0;\n"
            + "  gl_FragColor = vec4(clamp(c.rgb + (c.rgb - blur) * 1.5, 0.0, 1.0), c.a);\n"
            + "}\n";
    public final int mode;

    public SharpenFilter(int mode) {
        super(null, DEFAULT_VERTEX_SHADER, mode == 0 ? FRAGMENT_SHADER_0 : FRAGMENT_SHADER_3);
        this.mode = mode;
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return mode == 0 ? FilterType.BILATERAL : FilterType.SHARPEN;
    }
}
