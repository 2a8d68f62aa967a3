package app.filter;

/**
 * Bulge: the middle of the picture swells towards the viewer.
 */
public class BulgeFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 aspect = vec2(iResolution.x / max(iResolution.y, 1.0), 1.0);\n"
            + "  vec2 p = (vTextureCoord - 0.5) * aspect;\n"
            + "  float r = 0.4;\n"
            + "  float d = length(p);\n"
            + "  if (d < r) {\n"
            + "    p *= 1.0 - 0.5 * (1.0 - d / r) * (1.0 - d / r);\n"
            + "  }\n"
            + "  gl_FragColor = texture2D(sTexture, p / aspect + 0.5);\n"
            + "}\n";

    public BulgeFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.BULGE;
    }
}
