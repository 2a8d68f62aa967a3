package app.filter;

/**
 * Cartoon: flat colour bands with dark outlines where the brightness changes sharply.
 */
public class CartoonFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 px = 1.0 / max(iResolution, vec2(1.0));\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float gx = luma(texture2D(sTexture, vTextureCoord + vec2(px.x, 0.0)).rgb) - luma(texture2D(sTexture, vTextureCoord - vec2(px.x, 0.0)).rgb);\n"
            + "  float gy = luma(texture2D(sTexture, vTextureCoord + vec2(0.0, px.y)).rgb) - luma(texture2D(sTexture, vTextureCoord - vec2(0.0, px.y)).rgb);\n"
            + "  vec3 banded = floor(c.rgb * 6.0 + 0.5) / 6.0;\n"
            + "  gl_FragColor = vec4(banded * (1.0 - smoothstep(0.15, 0.3, length(vec2(gx, gy)))), c.a);\n"
            + "}\n";

    public CartoonFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.CARTOON;
    }
}
