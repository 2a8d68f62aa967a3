package app.editor2;

/**
 * Joins five strings in order; a null argument appears as "null".
 */
public final class StringJoinUtil {
	public static String concatStrings(String str1, String str2, String str3, String str4, String str5) {
		return new StringBuilder().append(str1).append(str2).append(str3).append(str4).append(str5).toString();
	}

	public static String join(String str1, String str2, String str3, String str4, String str5) {
		return concatStrings(str1, str2, str3, str4, str5);
	}
}
