package app.filter4;

import android.content.Context;

/**
 * The "Walden" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class WaldenFilter extends XiuxiuFilter {
    public WaldenFilter(Context context) {
        super(context, "Walden");
    }
}
