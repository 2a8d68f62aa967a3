package app.filter4;

import android.content.Context;

/**
 * The "Valencia" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class ValenciaFilter extends XiuxiuFilter {
    public ValenciaFilter(Context context) {
        super(context, "Valencia");
    }
}
