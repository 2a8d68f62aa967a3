package app.filter4;

import android.content.Context;

/**
 * The "Rosy" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class RosyFilter extends XiuxiuFilter {
    public RosyFilter(Context context) {
        super(context, "Rosy");
    }
}
