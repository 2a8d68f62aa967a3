/*
 * Writes value under the key prefix + index and applies it asynchronously; for example, "slot" and
 * 3 give the key "slot3".
 */
package app.preview.listener;

import android.content.SharedPreferences;

public final class PrefKeyWriter {

    public static void putIndexedString(String prefix, int index, SharedPreferences.Editor editor, String value) {
        editor.putString(prefix + index, value).apply();
    }
}
