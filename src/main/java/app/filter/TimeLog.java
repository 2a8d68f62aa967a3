/*
 * Writes debug log lines made of a message with a value appended, under a caller-given tag.
 */
package app.filter;

import android.util.Log;

public final class TimeLog {
    public static void logTimed(final String message, final long val, String filter) {
        Log.d(filter,message + val);
    }

    public static void logTimed(String message, Object value, String tag) {
        Log.d(tag, message + value);
    }
}
