package app.filter7;

import app.filter.GlFilter;

/**
 * A filter applied from startUs to endUs (both inclusive), in the time of the list that holds
 * it.
 */
public class FilterPeriod {
    public long startUs;
    public long endUs;
    public GlFilter filter;

    public FilterPeriod(long startUs, long endUs, GlFilter filter) {
        this.startUs = startUs;
        this.endUs = endUs;
        this.filter = filter;
    }

    public boolean containsTime(long time) {
        return time >= startUs && time <= endUs;
    }

    /** How far time is into the period, from 0 at startUs to 1 at endUs. */
    public float progressAt(long time) {
        if (endUs <= startUs) {
            return 1f;
        }
        float progress = (float) (time - startUs) / (float) (endUs - startUs);
        return Math.max(0f, Math.min(1f, progress));
    }
}
