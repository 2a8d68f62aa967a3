package effect;

import android.content.Context;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * Soul out: every 0.7 s a larger, fading copy of the picture rises out of it.
 */
public class SoulOutFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float t = fract(iTime / 0.7);\n"
            + "  float scale = 1.0 + t * 0.6;\n"
            + "  vec4 soul = texture2D(sTexture, (vTextureCoord - 0.5) / scale + 0.5);\n"
            + "  gl_FragColor = vec4(mix(c.rgb, soul.rgb, 0.4 * (1.0 - t)), c.a);\n"
            + "}\n";

    public SoulOutFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.SOUL_OUT;
    }
}
