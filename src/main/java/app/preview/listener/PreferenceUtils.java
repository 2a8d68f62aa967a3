/*
 * Writes a string under the given key in the default shared preferences; apply commits in memory
 * and writes to disk asynchronously.
 */
package app.preview.listener;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferenceUtils {

    public static void savePreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
