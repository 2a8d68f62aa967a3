package app.camera.capture;

/**
 * String concatenation utility.
 */
public final class StringUtil {

    /**
     * Appends a long value to a string prefix.
     *
     * @param prefix the string prefix
     * @param value  the long value to append
     * @return the concatenated string
     */
    public static String concatLong(String prefix, long value) {
        // Java concatenation turns a null prefix into the text "null" rather than throwing.
        return prefix + value;
    }

    /** True for a string with at least one character. */
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
