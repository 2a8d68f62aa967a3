package app.filter4;

import android.content.Context;

/**
 * The "Sunset" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class SunsetFilter extends XiuxiuFilter {
    public SunsetFilter(Context context) {
        super(context, "Sunset");
    }
}
