package app.filter;

/**
 * Solarize: the tones above the middle are turned over.
 */
public class SolarizeFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 s = mix(c.rgb, 1.0 - c.rgb, step(0.5, c.rgb));\n"
            + "  gl_FragColor = vec4(s, c.a);\n"
            + "}\n";

    public SolarizeFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.SOLARIZE;
    }
}
