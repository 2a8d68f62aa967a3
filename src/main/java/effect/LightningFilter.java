package effect;

import android.content.Context;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * Lightning: the picture flashes white and blue at irregular moments.
 */
public class LightningFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float beat = floor(iTime * 8.0);\n"
            + "  float flash = step(0.75, hash(vec2(beat, 2.0))) * (1.0 - fract(iTime * 8.0));\n"
            + "  vec3 col = mix(c.rgb, vec3(0.8, 0.9, 1.0) * (0.5 + luma(c.rgb)), flash);\n"
            + "  gl_FragColor = vec4(col, c.a);\n"
            + "}\n";

    public LightningFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.LIGHTNING;
    }
}
