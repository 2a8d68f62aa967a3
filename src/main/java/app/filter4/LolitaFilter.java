package app.filter4;

import android.content.Context;

/**
 * The "Lolita" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class LolitaFilter extends XiuxiuFilter {
    public LolitaFilter(Context context) {
        super(context, "Lolita");
    }
}
