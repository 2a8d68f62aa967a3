package app.filter4;

import android.content.Context;

/**
 * The "Beach" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class BeachFilter extends XiuxiuFilter {
    public BeachFilter(Context context) {
        super(context, "Beach");
    }
}
