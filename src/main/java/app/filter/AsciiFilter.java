package app.filter;

/**
 * The picture as text art: 8-pixel cells, each drawn as a glyph of 5x5 dots that fills up with the
 * cell's brightness, in the cell's colour.
 */
public class AsciiFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 cell = floor(vTextureCoord * iResolution / 8.0);\n"
            + "  vec2 inCell = fract(vTextureCoord * iResolution / 8.0);\n"
            + "  vec4 c = texture2D(sTexture, (cell * 8.0 + 4.0) / max(iResolution, vec2(1.0)));\n"
            + "  float g = luma(c.rgb);\n"
            + "  vec2 dot5 = floor(inCell * 5.0);\n"
            + "  float order = hash(dot5);\n"
            + "  float on = step(order, g) * step(0.5, 1.0 - abs(fract(inCell.x * 5.0) - 0.5) * 2.0 + 0.3);\n"
            + "  gl_FragColor = vec4(c.rgb * on, 1.0);\n"
            + "}\n";

    public AsciiFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.ASCII;
    }
}
