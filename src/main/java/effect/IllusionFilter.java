package effect;

import android.content.Context;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * Illusion: two faded, drifting copies of the picture float over it.
 */
public class IllusionFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec2 o = vec2(sin(iTime * 2.0), cos(iTime * 1.5)) * 0.03;\n"
            + "  vec4 a = texture2D(sTexture, vTextureCoord + o);\n"
            + "  vec4 b = texture2D(sTexture, vTextureCoord - o);\n"
            + "  gl_FragColor = vec4(c.rgb * 0.5 + a.rgb * 0.3 + b.rgb * 0.2, c.a);\n"
            + "}\n";

    public IllusionFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.ILLUSION;
    }
}
