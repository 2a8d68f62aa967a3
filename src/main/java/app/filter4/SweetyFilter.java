package app.filter4;

import android.content.Context;

/**
 * The "Sweety" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class SweetyFilter extends XiuxiuFilter {
    public SweetyFilter(Context context) {
        super(context, "Sweety");
    }
}
