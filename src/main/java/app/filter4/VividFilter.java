package app.filter4;

import android.content.Context;

/**
 * The "Vivid" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class VividFilter extends XiuxiuFilter {
    public VividFilter(Context context) {
        super(context, "Vivid");
    }
}
