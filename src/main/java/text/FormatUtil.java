package text;

import java.util.Locale;

/** Labels for camera values: option names shown as words, zoom ratios, durations. */
public final class FormatUtil {
    private FormatUtil() {
    }

    /** "continuous_picture" or "cloudy-daylight" becomes "Continuous picture" / "Cloudy daylight". */
    public static String format(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        String words = value.replace('_', ' ').replace('-', ' ');
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    public static String format(float value) {
        return formatDecimal(value);
    }

    /** One decimal, without a trailing ".0": 1.0 gives "1", 1.25 gives "1.3". */
    public static String formatDecimal(float value) {
        String s = String.format(Locale.US, "%.1f", value);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** The three parts joined: a folder, "/" and a file name give the file's path. */
    public static String format(String first, String second, String third) {
        return first + second + third;
    }

    /** Seconds as "mm:ss". */
    public static String formatDuration(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
