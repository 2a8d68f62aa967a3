package app.filter4;

import android.content.Context;

/**
 * The "Cocktail" colour look: a lookup-table pass whose shader and tables are the assets named
 * after it under filter/fsh/xiuxiuxiu and filter/textures/xiuxiuxiu.
 */
public class CocktailFilter extends XiuxiuFilter {
    public CocktailFilter(Context context) {
        super(context, "Cocktail");
    }
}
