package app.filter;

/**
 * Interference: bands of the picture slip sideways and lose colour as the lines roll with iTime.
 */
public class GlitchEffect extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  float band = floor(vTextureCoord.y * 24.0 + iTime * 6.0);\n"
            + "  float shift = (hash(vec2(band, floor(iTime * 10.0))) - 0.5) * 0.08 * step(0.7, hash(vec2(band, 1.0)));\n"
            + "  vec4 c = texture2D(sTexture, vec2(vTextureCoord.x + shift, vTextureCoord.y));\n"
            + "  float line = 0.85 + 0.15 * sin(vTextureCoord.y * iResolution.y * 1.5 + iTime * 20.0);\n"
            + "  gl_FragColor = vec4(c.rgb * line, c.a);\n"
            + "}\n";

    public GlitchEffect() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.INTERFERENCE;
    }
}
