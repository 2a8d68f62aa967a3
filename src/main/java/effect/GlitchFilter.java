package effect;

import android.content.Context;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * Glitch: blocks of the picture jump out of place and the colour channels split, in bursts.
 */
public class GlitchFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  float burst = step(0.5, hash(vec2(floor(iTime * 6.0), 9.0)));\n"
            + "  vec2 block = floor(vTextureCoord * vec2(8.0, 16.0));\n"
            + "  float jump = (hash(block + floor(iTime * 12.0)) - 0.5) * 0.1 * burst * step(0.8, hash(block));\n"
            + "  vec2 uv = vTextureCoord + vec2(jump, 0.0);\n"
            + "  float split = 0.015 * burst;\n"
            + "  gl_FragColor = vec4(texture2D(sTexture, uv + vec2(split, 0.0)).r, texture2D(sTexture, uv).g, texture2D(sTexture, uv - vec2(split, 0.0)).b, 1.0);\n"
            + "}\n";

    public GlitchFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.GLITCH;
    }
}
