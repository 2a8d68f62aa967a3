package effect;

import android.content.Context;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * Mode 0 (Zoom) the picture pulses closer to the beat; mode 1 (Shake) it jerks from side to side.
 */
public class ZoomShakeFilter extends GlFilter {
    public static final String FRAGMENT_SHADER_0 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  float pulse = 1.0 + 0.15 * abs(sin(iTime * 3.1416 * 1.5));\n"
            + "  gl_FragColor = texture2D(sTexture, (vTextureCoord - 0.5) / pulse + 0.5);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_1 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  float beat = floor(iTime * 12.0);\n"
            + "  vec2 o = (vec2(hash(vec2(beat, 1.0)), hash(vec2(beat, 2.0))) - 0.5) * 0.05;\n"
            + "  gl_FragColor = texture2D(sTexture, (vTextureCoord - 0.5) / 1.06 + 0.5 + o);\n"
            + "}\n";
    public final int mode;

    public ZoomShakeFilter(Context context, int mode) {
        super(context, DEFAULT_VERTEX_SHADER, mode == 0 ? FRAGMENT_SHADER_0 : FRAGMENT_SHADER_1);
        this.mode = mode;
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return mode == 0 ? FilterType.ZOOM : FilterType.SHAKE;
    }
}
