package app.filter4;

import android.content.Context;

/**
 * The "Fresh" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class FreshFilter extends XiuxiuFilter {
    public FreshFilter(Context context) {
        super(context, "Fresh");
    }
}
