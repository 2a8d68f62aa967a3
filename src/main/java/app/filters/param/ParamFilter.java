package app.filters.param;

import app.filters.core.Filter;

/** The pipeline step of a ParamSource; a persistent one stays initialised between groups. */
public class ParamFilter extends Filter {
    public final String path;
    public final ParamSource source;
    public boolean persistent;

    public ParamFilter(String path, ParamSource source) {
        this.path = path;
        this.source = source;
    }

    @Override
    public boolean shouldDestroy() {
        return !persistent;
    }
}
