/*
 * Bundles six lists of FilterTimeSpan values into one Serializable settings object, whose public
 * fields callers read and fill directly.
 */
package app.filter7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterSettings implements Serializable {
    public List<FilterTimeSpan> inputs;
    public List<FilterTimeSpan> outputs;
    public List<FilterTimeSpan> overlays;
    public List<FilterTimeSpan> masks;
    public List<FilterTimeSpan> effects;
    public List<FilterTimeSpan> extras;

    /**
     * Each list starts as an empty ArrayList, so no field is null right after construction and
     * spans are added through the fields themselves.
     */
    public FilterSettings(String first, String second) {
        inputs = new ArrayList<FilterTimeSpan>();
        outputs = new ArrayList<FilterTimeSpan>();
        overlays = new ArrayList<FilterTimeSpan>();
        masks = new ArrayList<FilterTimeSpan>();
        effects = new ArrayList<FilterTimeSpan>();
        extras = new ArrayList<FilterTimeSpan>();
    }
}
