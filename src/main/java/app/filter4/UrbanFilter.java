package app.filter4;

import android.content.Context;

/**
 * The "Urban" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class UrbanFilter extends XiuxiuFilter {
    public UrbanFilter(Context context) {
        super(context, "Urban");
    }
}
