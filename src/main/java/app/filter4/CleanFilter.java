package app.filter4;

import android.content.Context;

/**
 * The "Clean" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class CleanFilter extends XiuxiuFilter {
    public CleanFilter(Context context) {
        super(context, "Clean");
    }
}
