package jp.caldatra.mathematics.algebra;

import jp.caldatra.mathematics.algebra.numberTheory.NumberUtility;

/**
 * A class which defines operations on fractions.
 */
public class Fraction
{
	private int numerator = 1, denominator = 1;

	/**
	 * Default constructor.
	 */
	public Fraction() {
		numerator = denominator = 1;	
	}

	/**
	 * A constructor which takes numerator and denominator.
	 */
	public Fraction(int numerator, int denominator) {
		this.set(numerator, denominator); // can not make numerator = denominator = 0.
	}

	public int getNumerator() { return numerator; }
	public int getDenominator() { return denominator; }

	/**
	 * A method to set the values of the numerator and the denominator.
	 */
	public void set(int numerator, int denominator) {
		// A zero denominator is ignored, so the fraction keeps its previous value; from the
		// constructor that is 1/1.
		if (denominator == 0) return;
		if (numerator == 0) {
			this.numerator = 0;
			this.denominator = 1;
			return;
		}

		// The sign is kept on the numerator only, so the denominator is always positive, e.g.
		// (3,-6) becomes -1/2.
		int sign = 1;
		if ((numerator < 0 && denominator > 0) || (numerator > 0 && denominator < 0)) sign = -1;

		int n = Math.abs(numerator);
		int d = Math.abs(denominator);
		int gcd = NumberUtility.calculateGCDOf(n, d);
		// Reducing by the gcd keeps the stored form canonical, which is what lets equals compare
		// fields directly.
		this.numerator = sign * n / gcd;
		this.denominator = d / gcd;
	}
	
	public boolean equals(Object fraction) {
		if (fraction == null || !(fraction instanceof Fraction) ) return false;

		Fraction f = (Fraction) fraction;
		if (numerator == f.numerator && denominator == f.denominator) return true;
		else return false;
	}

	/**
	 * Converts to double for approximate arithmetic; the denominator is never zero here.
	 */
	public double doubleValue() {
		return ((double) numerator) / ((double) denominator);	
	}

	/**
	 * A static method to create the best approximate fraction.
	 *
	 * @param value the value which is approximated.
	 * @param maxdenominator the maximum value of acceptable denominator.
	 */
	public static Fraction approximate(double value, int maxdenominator) {
		if (maxdenominator < 2) return null;

		final double EPSILON = 0.000001;
		// Splits the value into integer part i and fractional part f; for 2.75, i=2 and f=0.75.
		int i = (int) value;
		double f = value - i;
		double e;
		int d = 2;

		// Tries denominators from 2 upward and stops at the first d where f*d is within EPSILON of
		// an integer; for 0.75 that is d=4.
		do {
			e = f * d;
			if (Math.abs( e - Math.round(e) ) < EPSILON) break;
		} while (++d <= maxdenominator);
		// Null means no denominator up to maxdenominator fitted the value.
		if (d == maxdenominator + 1) return null;

		// Rebuilds the whole value over d: 2.75 with d=4 gives 4*2+3=11, so 11/4.
		int numerator = d * i + (int) Math.round(e); 
		return new Fraction(numerator, d);
	}
}
