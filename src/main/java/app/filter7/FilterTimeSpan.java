package app.filter7;

import java.io.Serializable;

import app.filter.FilterType;

/**
 * A filter of the project settings (FilterSettings) with the time range it covers, handed to the
 * export. progress is the filter's strength, repeatCount the clip it belongs to.
 */
public class FilterTimeSpan implements Serializable {
    public FilterType filter;
    public long startUs;
    public long endUs;
    public float progress;
    public int repeatCount;

    public FilterTimeSpan(FilterType filter, long startUs, long endUs) {
        this.filter = filter;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
