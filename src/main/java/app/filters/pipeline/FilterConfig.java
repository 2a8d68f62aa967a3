/*
 * Settings holder: FilterSwitcher builds a ConfigFilter from one, and type 2 makes that filter
 * persistent and initialized at once.
 */
package app.filters.pipeline;

import java.util.List;

public class FilterConfig {
    public String uri;
    public String path;
    public String name;
    public List<String> keys;
    public int type;
    public float[] params;
    public int width, height;
    public int level;
    public static class Point2 {
        public int x, y;
    }
    public List<Point2> rects;
}
