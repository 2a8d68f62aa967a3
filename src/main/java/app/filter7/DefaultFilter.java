package app.filter7;

import android.content.Context;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * The picture as it is: what a name the factories do not know turns into.
 */
public class DefaultFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    public DefaultFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.DEFAULT;
    }
}
