package app.filter;

import android.util.Log;

public final class LogHelper {

    /**
     * The passed builder is not cleared; callers must keep the returned one.
     */
    public static StringBuilder appendLogAndReset(StringBuilder builder, int integer, String tag, String message) {
        builder.append(integer);
        Log.d(tag, builder.toString());
        return new StringBuilder().append(message);
    }

    /**
     * Appends value to the caller's builder, which keeps it, then logs the builder's text under
     * tag at debug level.
     */
    public static void log(StringBuilder builder, Object value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }
}
