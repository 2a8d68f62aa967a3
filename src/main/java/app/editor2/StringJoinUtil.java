/*
 * Concatenates five strings in order; join only forwards to concatStrings, and a null argument is
 * appended as "null".
 */
package app.editor2;

public final class StringJoinUtil {
	public static String concatStrings(String first, String second, String third, String fourth, String fifth) {
		return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth).toString();
	}

	public static String join(String first, String second, String third, String fourth, String fifth) {
		return concatStrings(first, second, third, fourth, fifth);
	}
}
