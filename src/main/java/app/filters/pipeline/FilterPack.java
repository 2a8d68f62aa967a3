/*
 * Pack description read by FilterSwitcher: items by key, each item's source deciding which filter
 * type is built; groups listing item keys in chain order; and per-group timers keyed by slot,
 * where slot 4 is the timeout switch.
 */
package app.filters.pipeline;

import app.params.ParamsBase;

import java.util.List;
import java.util.Map;

public class FilterPack extends ParamsBase {
    public static class Item {
        public boolean highlighted;
        public String key;
        public String path;

        public Object source;
    }

    public static class Group {
        public String name;
        public String label;
        public List<String> filterKeys;
    }

    public static class TimedSwitch {
        public String target;
        public long delayMillis;
    }

    public Map<String, Item> items;
    public Map<String, Group> groups;
    public String defaultKey; // the group applied first
    public Map<String, Map<Integer, TimedSwitch>> timers;

    public FilterPack() {
        super(1);
    }
}
