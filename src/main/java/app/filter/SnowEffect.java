package app.filter;

/**
 * Flakes falling over the picture: mode 2 white snow (Snowy), mode 0 gold coins (Money). The
 * flakes fall with iTime.
 */
public class SnowEffect extends GlFilter {
    public static final String FRAGMENT_SHADER_0 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 col = c.rgb;\n"
            + "  for (int i = 0; i < 3; i++) {\n"
            + "    float scale = 6.0 + float(i) * 4.0;\n"
            + "    vec2 uv = vTextureCoord * scale;\n"
            + "    uv.y += iTime * (0.6 + float(i) * 0.3);\n"
            + "    vec2 id = floor(uv);\n"
            + "    vec2 p = fract(uv) - vec2(hash(id), hash(id + 7.0));\n"
            + "    float coin = smoothstep(0.12, 0.1, length(p * vec2(1.0, 1.6))) * step(0.6, hash(id + 3.0));\n"
            + "    col = mix(col, vec3(1.0, 0.8, 0.2), coin);\n"
            + "  }\n"
            + "  gl_FragColor = vec4(col, c.a);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_2 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 col = c.rgb;\n"
            + "  for (int i = 0; i < 3; i++) {\n"
            + "    float scale = 10.0 + float(i) * 8.0;\n"
            + "    vec2 uv = vTextureCoord * scale;\n"
            + "    uv.y += iTime * (0.3 + float(i) * 0.2);\n"
            + "    uv.x += sin(iTime + uv.y) * 0.2;\n"
            + "    vec2 id = floor(uv);\n"
            + "    vec2 p = fract(uv) - vec2(hash(id), hash(id + 5.0));\n"
            + "    col = mix(col, vec3(1.0), smoothstep(0.06, 0.0, length(p)) * step(0.5, hash(id + 1.0)));\n"
            + "  }\n"
            + "  gl_FragColor = vec4(col, c.a);\n"
            + "}\n";
    public final int mode;

    public SnowEffect(int mode) {
        super(null, DEFAULT_VERTEX_SHADER, mode == 0 ? FRAGMENT_SHADER_0 : FRAGMENT_SHADER_2);
        this.mode = mode;
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return mode == 0 ? FilterType.MONEY : FilterType.SNOWY;
    }
}
