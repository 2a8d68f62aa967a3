package app.filter7;

import java.util.List;

/**
 * The stage of the time-ranged effects (press-and-hold FX and art FX): the newest period comes
 * first in filters2, which is the list itself.
 */
public class FxFilterList extends FilterList {
    public final List<FilterPeriod> filters2 = filters;
}
