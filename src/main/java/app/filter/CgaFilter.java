package app.filter;

/**
 * CGA: the picture in the four colours of an old PC screen (black, cyan, magenta, white), dithered.
 */
public class CgaFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec2 cell = floor(vTextureCoord * iResolution / 2.0);\n"
            + "  float dither = (mod(cell.x + cell.y, 2.0) - 0.5) * 0.15;\n"
            + "  vec3 pal0 = vec3(0.0); vec3 pal1 = vec3(0.33, 1.0, 1.0); vec3 pal2 = vec3(1.0, 0.33, 1.0); vec3 pal3 = vec3(1.0);\n"
            + "  vec3 p = c.rgb + dither;\n"
            + "  vec3 best = pal0;\n"
            + "  float d = distance(p, pal0);\n"
            + "  if (distance(p, pal1) < d) { d = distance(p, pal1); best = pal1; }\n"
            + "  if (distance(p, pal2) < d) { d = distance(p, pal2); best = pal2; }\n"
            + "  if (distance(p, pal3) < d) { best = pal3; }\n"
            + "  gl_FragColor = vec4(best, 1.0);\n"
            + "}\n";

    public CgaFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.CGA;
    }
}
