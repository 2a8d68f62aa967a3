package app.filters.pipeline;

import app.filters.core.Filter;

/** The pipeline step of a FilterConfig (a shader or overlay pass); persistent ones stay initialised. */
public class ConfigFilter extends Filter {
    public final String path;
    public final FilterConfig config;
    public boolean persistent;

    public ConfigFilter(String path, FilterConfig config) {
        this.path = path;
        this.config = config;
    }

    @Override
    public boolean shouldDestroy() {
        return !persistent;
    }

    @Override
    public int getFaceMode() {
        return config != null ? config.level : 0;
    }
}
