package app.filter4;

import android.content.Context;

/**
 * The "Pink" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class PinkFilter extends XiuxiuFilter {
    public PinkFilter(Context context) {
        super(context, "Pink");
    }
}
