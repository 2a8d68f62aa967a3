package app.filter;

/**
 * The negative of the picture.
 */
public class InvertFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(1.0 - c.rgb, c.a);\n"
            + "}\n";

    public InvertFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.INVERT;
    }
}
