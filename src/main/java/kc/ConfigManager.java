package kc;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The splash screen's handle on Remote Config: one instance per process, the executor its setup
 * tasks run on, the settings they apply, the in-app defaults and the fetch.
 */
public class ConfigManager {

    public static ConfigManager instance;

    /**
     * Setup tasks run here, off the main thread. The thread is a daemon so it never keeps the
     * process alive.
     */
    public final Executor executor;

    public final FirebaseRemoteConfig remoteConfig;

    public ConfigSettings settings = new ConfigSettings(new ConfigSettings.Builder(), null);

    public ConfigManager(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
        ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "ConfigManager");
            thread.setDaemon(true);
            return thread;
        });
        this.executor = service;
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager(FirebaseRemoteConfig.getInstance());
        }
        return instance;
    }

    /**
     * Sets the in-app defaults from an XML resource of key and value entries.
     */
    public Task<Void> setDefaults(int xmlResId) {
        return remoteConfig.setDefaultsAsync(xmlResId);
    }

    /**
     * Fetches the values and activates them; the task's result tells whether values changed.
     */
    public Task<Boolean> fetchAndActivate() {
        return remoteConfig.fetchAndActivate();
    }

    public Task<Boolean> activate() {
        return remoteConfig.activate();
    }

    public String getString(String key) {
        return remoteConfig.getString(key);
    }
}
