package app.filter4;

import android.content.Context;

/**
 * The "Vintage" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class VintageFilter extends XiuxiuFilter {
    public VintageFilter(Context context) {
        super(context, "Vintage");
    }
}
