/*
 * Sums a, b and c and divides by the given n.
 */
package app.util;

public final class AverageUtils {

	public static double average(double a, double b, double c, double n) {
		return (a + b + c) / n;
	}
	
}
