package app.filter;

/**
 * A colour tone over the whole picture: mode 0 grey (Monochrome), mode 1 sepia.
 */
public class ToneFilter extends GlFilter {
    public static final String FRAGMENT_SHADER_0 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(vec3(luma(c.rgb)), c.a);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_1 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 s = vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)), dot(c.rgb, vec3(0.349, 0.686, 0.168)), dot(c.rgb, vec3(0.272, 0.534, 0.131)));\n"
            + "  gl_FragColor = vec4(min(s, vec3(1.0)), c.a);\n"
            + "}\n";
    public final int mode;

    public ToneFilter(int mode) {
        super(null, DEFAULT_VERTEX_SHADER, mode == 0 ? FRAGMENT_SHADER_0 : FRAGMENT_SHADER_1);
        this.mode = mode;
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return mode == 0 ? FilterType.MONOCHROME : FilterType.SEPIA;
    }
}
