package app.filter4;

import android.content.Context;

/**
 * The "Crisp" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class CrispFilter extends XiuxiuFilter {
    public CrispFilter(Context context) {
        super(context, "Crisp");
    }
}
