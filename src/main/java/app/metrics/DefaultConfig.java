/*
 * Config subtype built from a byte description, with fixed false and zero settings.
 */
package app.metrics;

import config.Config;

public class DefaultConfig extends Config {
    public DefaultConfig(byte description, Config next) {
        super(description, false, 0);
    }
}
