package effect;

import android.content.Context;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * Quarter: the picture four times, in a two by two grid.
 */
public class QuarterFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, fract(vTextureCoord * 2.0));\n"
            + "}\n";

    public QuarterFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.QUARTER;
    }
}
