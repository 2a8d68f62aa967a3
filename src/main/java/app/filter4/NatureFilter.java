package app.filter4;

import android.content.Context;

/**
 * The "Nature" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class NatureFilter extends XiuxiuFilter {
    public NatureFilter(Context context) {
        super(context, "Nature");
    }
}
