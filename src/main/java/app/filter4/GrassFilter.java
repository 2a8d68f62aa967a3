package app.filter4;

import android.content.Context;

/**
 * The "Grass" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class GrassFilter extends XiuxiuFilter {
    public GrassFilter(Context context) {
        super(context, "Grass");
    }
}
