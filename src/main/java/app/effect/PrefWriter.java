package app.effect;

import android.content.SharedPreferences;

public final class PrefWriter {
    // Appends the index to the key prefix and stores the value under the resulting key
    public static void store(StringBuilder target, int idx, SharedPreferences.Editor ed, String value) {
        // This changes the caller's builder. apply() writes asynchronously, and a null value
        // removes the key.
        target.append(idx);
        ed.putString(target.toString(), value).apply();
    }
}
