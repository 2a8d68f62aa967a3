package app.filter;

/**
 * A failing TV: mode 0 (BadTv2) the colour channels drift apart and the picture wobbles; mode 1
 * (BadTv3) the picture rolls down and flickers.
 */
public class BadTvFilter extends GlFilter {
    public static final String FRAGMENT_SHADER_0 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  float wobble = sin(vTextureCoord.y * 30.0 + iTime * 5.0) * 0.006;\n"
            + "  float split = 0.01 + 0.01 * sin(iTime * 3.0);\n"
            + "  vec2 uv = vec2(vTextureCoord.x + wobble, vTextureCoord.y);\n"
            + "  float r = texture2D(sTexture, uv + vec2(split, 0.0)).r;\n"
            + "  float g = texture2D(sTexture, uv).g;\n"
            + "  float b = texture2D(sTexture, uv - vec2(split, 0.0)).b;\n"
            + "  gl_FragColor = vec4(r, g, b, 1.0);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_1 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 uv = vec2(vTextureCoord.x, fract(vTextureCoord.y + iTime * 0.5));\n"
            + "  vec4 c = texture2D(sTexture, uv);\n"
            + "  float flicker = 0.85 + 0.15 * hash(vec2(floor(iTime * 15.0), 0.0));\n"
            + "  float bar = 1.0 - 0.5 * smoothstep(0.0, 0.02, uv.y) * smoothstep(0.04, 0.02, uv.y);\n"
            + "  gl_FragColor = vec4(c.rgb * flicker * bar, c.a);\n"
            + "}\n";
    public final int mode;

    public BadTvFilter(int mode) {
        super(null, DEFAULT_VERTEX_SHADER, mode == 0 ? FRAGMENT_SHADER_0 : FRAGMENT_SHADER_1);
        this.mode = mode;
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return mode == 0 ? FilterType.BADTV2 : FilterType.BADTV3;
    }
}
