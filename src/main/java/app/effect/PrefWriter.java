package app.effect;

import android.content.SharedPreferences;

public final class PrefWriter {
    // Appends the index to the key prefix and stores the value under the resulting key
    public static void store(StringBuilder keyPrefix, int index, SharedPreferences.Editor editor, String value) {
        // This changes the caller's builder. apply() writes asynchronously, and a null value
        // removes the key.
        keyPrefix.append(index);
        editor.putString(keyPrefix.toString(), value).apply();
    }
}
