package jp.caldatra.mathematics.algebra.numberTheory;

/**
 * Elementary number theory on ints.
 */
public class NumberUtility
{
	/**
	 * The greatest common divisor by Euclid's algorithm, of the absolute values;
	 * calculateGCDOf(n, 0) is |n|, e.g. calculateGCDOf(12, 18) is 6.
	 */
	public static int calculateGCDOf(int a, int b) {
		// With a negative operand % keeps the dividend's sign, so taking absolute values first
		// keeps the result non-negative.
		a = Math.abs(a);
		b = Math.abs(b);
		// For (12, 18): (18, 12), (12, 6), (6, 0), so the result is 6.
		while (b != 0) {
			int r = a % b;
			a = b;
			b = r;
		}
		return a;
	}

	/**
	 * True when the only common divisor of |x| and |y| is 1; so (1,0) and (3,-2) are coprime,
	 * (0,0), (2,0) and (4,6) are not.
	 */
	public static boolean coprime(int x, int y) {
		return calculateGCDOf(x, y) == 1;
	}
}
