package app.filter;

/**
 * Circles: soft out-of-focus rings of light drift over the picture.
 */
public class BokehCircleEffect extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 col = c.rgb;\n"
            + "  vec2 uv = vTextureCoord * vec2(iResolution.x / max(iResolution.y, 1.0), 1.0);\n"
            + "  for (int i = 0; i < 12; i++) {\n"
            + "    float fi = float(i);\n"
            + "    vec2 center = vec2(hash(vec2(fi, 1.0)) * 1.5, fract(hash(vec2(fi, 2.0)) + iTime * 0.05 * (1.0 + hash(vec2(fi, 3.0)))));\n"
            + "    float r = 0.05 + 0.08 * hash(vec2(fi, 4.0));\n"
            + "    float d = length(uv - center);\n"
            + "    vec3 tint = vec3(hash(vec2(fi, 5.0)), hash(vec2(fi, 6.0)), 1.0);\n"
            + "    col += tint * 0.35 * smoothstep(r, r * 0.8, d);\n"
            + "  }\n"
            + "  gl_FragColor = vec4(min(col, vec3(1.0)), c.a);\n"
            + "}\n";

    public BokehCircleEffect() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.CIRCLES;
    }
}
