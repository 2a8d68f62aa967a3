/*
 * Wraps a single HazeFilter(1) as a filter group, registering it in both group lists and reporting
 * type SOBEL.
 */
package app.filter;

public class SobelFilter extends FilterGroup {
    public SobelFilter() {
        HazeFilter sobelFilter = new HazeFilter(1);
        filterList.add(sobelFilter);
        entries.add(new Entry(sobelFilter, null, HazeFilter.class.getSimpleName()));
        filterCount++;


    }

    @Override
    public FilterType getType() {
        return FilterType.SOBEL;
    }
}
