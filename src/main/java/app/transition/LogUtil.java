/*
 * Appends a boolean to a message and logs it at debug level.
 */
package app.transition;

import android.util.Log;

public final class LogUtil {
    public static void appendAndLog(StringBuilder builder, boolean value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }
}
