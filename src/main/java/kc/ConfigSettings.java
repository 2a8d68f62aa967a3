package kc;

/**
 * Remote Config settings: the shortest time, in seconds, between two fetches.
 */
public class ConfigSettings {

    public final long fetchInterval;

    /**
     * The second argument is unused; callers pass null.
     */
    public ConfigSettings(Builder builder, Object unused) {
        this.fetchInterval = builder.fetchInterval;
    }

    public static class Builder {
        /**
         * Twelve hours unless set.
         */
        public long fetchInterval = 43200L;

        public Builder setFetchInterval(long seconds) {
            this.fetchInterval = seconds;
            return this;
        }
    }
}
