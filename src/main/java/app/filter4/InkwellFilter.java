package app.filter4;

import android.content.Context;

/**
 * The "Inkwell" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class InkwellFilter extends XiuxiuFilter {
    public InkwellFilter(Context context) {
        super(context, "Inkwell");
    }
}
