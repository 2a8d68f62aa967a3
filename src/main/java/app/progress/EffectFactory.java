/*
 * Holds an effect's type, name and category, and builds a FilterStage from the category alone.
 */
package app.progress;

import effect.LutSelector;
import filter.Category2Filter;
import filter.Category3Filter;
import filter2.EdgeDetectFilter;
import filter2.FilterStage;
import app.lut.LutFilter;
import filter2.SnowFilter;

/*按类别创建效果*/
public class EffectFactory
{
    public int type;
    public String name;
    public int category;
    
    public EffectFactory(int type,String name,int category)
    {
        this.type = type;
        this.name = name;
        this.category = category;
    }
    
    public FilterStage createEffect()
    {
        // LutSelector.ordinalOf turns the category into a case number. Cases 1 to 4 pick distinct
        // filters, and 5 to 9 build a LutFilter whose argument is the number minus four, so case 7
        // gives LutFilter(3). Any other value returns null, which callers must handle.
        switch(LutSelector.ordinalOf(category))
        {
            case 1: return new EdgeDetectFilter();
            case 2: return new Category2Filter();
            case 3: return new Category3Filter();
            case 4: return new SnowFilter();
            case 5: return new LutFilter(1);
            case 6: return new LutFilter(2);
            case 7: return new LutFilter(3);
            case 8: return new LutFilter(4);
            case 9: return new LutFilter(5);
        }
        return null;
    }
}
