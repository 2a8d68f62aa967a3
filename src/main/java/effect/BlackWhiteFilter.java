package effect;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * Black and white: each pixel turns black or white by its brightness.
 */
public class BlackWhiteFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(vec3(smoothstep(0.45, 0.55, luma(c.rgb))), c.a);\n"
            + "}\n";

    public BlackWhiteFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.BLACK_WHITE;
    }
}
