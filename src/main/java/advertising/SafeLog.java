/*
 * Formats text with args when it contains a percent sign, otherwise casts args[0] to String, and
 * discards the result; any Throwable is swallowed.
 */
package advertising;

import java.util.Formatter;

public class SafeLog {
    public static void formatLog(String text, Object... args) {
        try {
            if (text.contains("%")) {
                new Formatter().format(text, args).toString();
            } else {
                String message = (String) args[0];
            }
        } catch (Throwable ignored) {
        }
    }
}
