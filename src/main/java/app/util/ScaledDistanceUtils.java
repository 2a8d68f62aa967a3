/*
 * Square root of (a - b) times percentage, plus offset; a negative product gives NaN.
 */
package app.util;

public final class ScaledDistanceUtils {

	public static double scaledDistance(double a, double b, double percentage, double offset) {
		return Math.sqrt((a - b) * percentage) + offset;
	}
	
}
