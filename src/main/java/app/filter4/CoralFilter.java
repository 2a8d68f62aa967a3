package app.filter4;

import android.content.Context;

/**
 * The "Coral" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class CoralFilter extends XiuxiuFilter {
    public CoralFilter(Context context) {
        super(context, "Coral");
    }
}
