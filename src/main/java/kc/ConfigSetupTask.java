package kc;

import java.util.concurrent.Callable;

/**
 * Applies new settings to the config manager; run on the manager's executor.
 */
public class ConfigSetupTask implements Callable<Void> {

    public final ConfigManager configManager;
    public final ConfigSettings settings;

    public ConfigSetupTask(ConfigManager configManager, ConfigSettings settings) {
        this.configManager = configManager;
        this.settings = settings;
    }

    @Override
    public Void call() {
        configManager.settings = settings;
        return null;
    }
}
