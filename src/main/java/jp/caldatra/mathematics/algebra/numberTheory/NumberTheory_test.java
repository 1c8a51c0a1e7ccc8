/*
 * Console check of the coprimality test and the coprime grid-point generator. It lists, for each
 * sum n from 1 to 20, the pairs (x, y) with x + y = n that NumberUtility.coprime accepts. It then
 * draws 20 points from the generator in first-quadrant mode and 20 in all-quadrant mode, waiting
 * for a key before each point.
 */
package jp.caldatra.mathematics.algebra.numberTheory;

import jp.caldatra.mathematics.geometry.plane.CoprimeGridPointSeriesGenerator;
import jp.caldatra.mathematics.geometry.plane.GridPoint;

public class NumberTheory_test
{
	public static void main(String args[])
	{
		/**
		 * Prints pairs of coprime integers (x,y) with their sum x+y being
		 * n: 1 <= n <= 20.
		 */
		for (int i = 1; i < 21; i++) {
			System.out.println( " x + y = " + i );
			// x starts at n and y at 0, so each pair is visited once, with x counting down to 1
			// and y never reaching n.
			int x = i, y = 0;
			while (x>0) {
				if (NumberUtility.coprime(x, y))
                    System.out.println( "(" + x + "," + y + ")" );
				x--; y++;
			}
		}

        // Check the generation order of coprime integers on the e.g. first-quadrant.
        System.out.println( "Series generation test" );
         CoprimeGridPointSeriesGenerator cgp = new CoprimeGridPointSeriesGenerator();
        GridPoint p;
        int i = 0;
        do {
            try {
            System.in.read();
            } catch (Exception e) { e.printStackTrace(); }
            p = (GridPoint) cgp.next();
            System.out.println( "(" + p.x + "," + p.y + ")" );
        } while (++i < 20);

        // Including 3rd & 4th quadrants; 2nd & 4th quadrants.
        System.out.println( "Series generation test(2nd)" );
        // The generator keeps its position in static fields, so it is rewound before the region
        // changes.
        cgp.reset();
        try {
            cgp.setRegion(CoprimeGridPointSeriesGenerator.ALL_QUADS);
        } catch (Exception e) { e.printStackTrace(); }
        i = 0;
        do {
            try {
            System.in.read();
            } catch (Exception e) { e.printStackTrace(); }
            p = (GridPoint) cgp.next();
            System.out.println( "(" + p.x + "," + p.y + ")" );
        } while (++i < 20);
	}

	/**
	 * Turns p a quarter turn counterclockwise in place and returns the same object, e.g. (2,1)
	 * becomes (-1,2).
	 */
	public static GridPoint rotateRightAngle(GridPoint p)
	{
		p.set(-p.y, p.x);
		return p; 
	}
}
