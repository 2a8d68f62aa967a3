package app.filter;

import android.content.Context;

/**
 * Emboss: the picture pressed into grey metal, lit from the top left.
 */
public class EmbossFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 px = 1.0 / max(iResolution, vec2(1.0));\n"
            + "  float a = luma(texture2D(sTexture, vTextureCoord - px).rgb);\n"
            + "  float b = luma(texture2D(sTexture, vTextureCoord + px).rgb);\n"
            + "  gl_FragColor = vec4(vec3(0.5 + (b - a) * 2.0), 1.0);\n"
            + "}\n";

    public EmbossFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.EMBOSS;
    }
}
