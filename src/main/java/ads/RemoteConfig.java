package ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The remote config values the app keeps between starts (on_back_random, on_ads_click, ad1_*),
 * stored in their own preferences file.
 */
public final class RemoteConfig {
    private static final String PREFS_NAME = "remote_config";

    /** Set by init(); the splash listeners write through it directly. */
    public static SharedPreferences prefs;
    public static SharedPreferences preferences;

    private RemoteConfig() {
    }

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences = prefs;
    }

    private static SharedPreferences open(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return open(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return open(context).getInt(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        open(context).edit().putString(key, value).apply();
    }
}
