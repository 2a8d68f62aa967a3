package app.filter;

/**
 * Mode 0 lays a light haze over the picture, thicker towards the top; mode 1 keeps only the
 * edges (a Sobel operator), white on black.
 */
public class HazeFilter extends GlFilter {
    public static final String FRAGMENT_SHADER_0 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float d = 0.35 * (1.0 - vTextureCoord.y) + 0.1;\n"
            + "  gl_FragColor = vec4(mix(c.rgb, vec3(0.9, 0.92, 0.95), d), c.a);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_1 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 px = 1.0 / max(iResolution, vec2(1.0));\n"
            + "  float tl = luma(texture2D(sTexture, vTextureCoord + px * vec2(-1.0, 1.0)).rgb);\n"
            + "  float t = luma(texture2D(sTexture, vTextureCoord + px * vec2(0.0, 1.0)).rgb);\n"
            + "  float tr = luma(texture2D(sTexture, vTextureCoord + px * vec2(1.0, 1.0)).rgb);\n"
            + "  float l = luma(texture2D(sTexture, vTextureCoord + px * vec2(-1.0, 0.0)).rgb);\n"
            + "  float r = luma(texture2D(sTexture, vTextureCoord + px * vec2(1.0, 0.0)).rgb);\n"
            + "  float bl = luma(texture2D(sTexture, vTextureCoord + px * vec2(-1.0, -1.0)).rgb);\n"
            + "  float b = luma(texture2D(sTexture, vTextureCoord + px * vec2(0.0, -1.0)).rgb);\n"
            + "  float br = luma(texture2D(sTexture, vTextureCoord + px * vec2(1.0, -1.0)).rgb);\n"
            + "  float gx = tr + 2.0 * r + br - tl - 2.0 * l - bl;\n"
            + "  float gy = tl + 2.0 * t + tr - bl - 2.0 * b - br;\n"
            + "  gl_FragColor = vec4(vec3(length(vec2(gx, gy))), 1.0);\n"
            + "}\n";
    public final int mode;

    public HazeFilter(int mode) {
        super(null, DEFAULT_VERTEX_SHADER, mode == 0 ? FRAGMENT_SHADER_0 : FRAGMENT_SHADER_1);
        this.mode = mode;
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return mode == 0 ? FilterType.HAZE : FilterType.SOBEL;
    }
}
