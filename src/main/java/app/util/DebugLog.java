/*
 * Static debugging helpers: a depth counter that decrementDepth lowers but never below zero, and
 * warnOnce, which logs a message as a warning only the first time that text is seen.
 */
package app.util;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class DebugLog {
    public static final Set<String> loggedWarnings = new HashSet<>();

    public static int depth = 0;

    public static float decrementDepth(String str) {
        if (depth > 0) {
            depth--;
        }
        return 0.0f;
    }

    public static void warnOnce(String message) {
        if (!loggedWarnings.contains(message)) {
            Log.w("LOTTIE", message);
            loggedWarnings.add(message);
        }
    }
}
