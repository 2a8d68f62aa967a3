package app.filter4;

import android.content.Context;

/**
 * The "Hawaiian" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class HawaiianFilter extends XiuxiuFilter {
    public HawaiianFilter(Context context) {
        super(context, "Hawaiian");
    }
}
