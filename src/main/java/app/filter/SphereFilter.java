package app.filter;

/**
 * Sphere: the picture seen through a glass ball in the middle, upside down as in a real ball.
 */
public class SphereFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 aspect = vec2(iResolution.x / max(iResolution.y, 1.0), 1.0);\n"
            + "  vec2 p = (vTextureCoord - 0.5) * aspect;\n"
            + "  float r = 0.35;\n"
            + "  float d = length(p);\n"
            + "  if (d < r) {\n"
            + "    float z = sqrt(r * r - d * d);\n"
            + "    vec2 refracted = -p * (1.0 - z / r) / aspect + 0.5 - p / aspect * 0.5;\n"
            + "    gl_FragColor = texture2D(sTexture, refracted) * (0.7 + 0.3 * z / r);\n"
            + "  } else {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "  }\n"
            + "}\n";

    public SphereFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.SPHERE;
    }
}
