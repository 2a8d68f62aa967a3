package app.filter4;

import android.content.Context;

/**
 * The "Rococo" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class RococoFilter extends XiuxiuFilter {
    public RococoFilter(Context context) {
        super(context, "Rococo");
    }
}
