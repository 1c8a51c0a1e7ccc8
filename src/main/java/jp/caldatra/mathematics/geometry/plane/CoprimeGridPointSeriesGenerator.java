/*
 * Walks integer grid points ring by ring, where ring n holds the points with |x| + |y| = n, and
 * hands out only those that NumberUtility.coprime accepts. Position, step, ring and count are all
 * static, so every instance shares one walk. setRegion picks the first quadrant or the whole
 * plane, and reset or resetBy picks the start point. next then advances the walk until it has
 * passed a coprime point.
 */
package jp.caldatra.mathematics.geometry.plane;

import jp.caldatra.mathematics.algebra.numberTheory.NumberUtility;
import jp.caldatra.mathematics.algebra.series.SeriesGenerator;
import jp.caldatra.util.ProgramersException;

/**
 * A class to generate a series of grid points (n1,n2) such that
 * their projected values m=|n1|+|n2| is in dictionary order
 * and that x=|n1| and y=|n2| are coprime integers.
 */
public class CoprimeGridPointSeriesGenerator implements SeriesGenerator
{
	/**
	 * Counts points returned by next since the last reset; like every field here it is static and
	 * shared by all instances.
	 */
	private static int count = 0;	// number of sequences generated.
    private static GridPoint p = new GridPoint(1,0);
    private static int series = 1;
    private static GridPoint delta = new GridPoint(-1, 1);

    /** the region designators */
    private static int region = 1;
    public static final int FIRST_QUAD = 1;
    public static final int ALL_QUADS = 9;

    public CoprimeGridPointSeriesGenerator() { }
    public CoprimeGridPointSeriesGenerator(GridPoint pt) {
        // Keeps the caller's point object itself, so next moves that object; delta is left as it
        // was.
        p = pt;
        series = Math.abs(pt.x) + Math.abs(pt.y);
    }

    /**
     * Accepts only FIRST_QUAD or ALL_QUADS and otherwise throws; position and step stay as they
     * were.
     */
    public void setRegion(int region_const) throws ProgramersException {
        if (region_const == FIRST_QUAD) region = region_const;
        else if (region_const == ALL_QUADS) region = region_const;    
        else throw new ProgramersException("No such region" +
                        "designator defined.");
    }

    /**
     * Tests the current point before stepping, so the returned point is a copy and p is left one
     * step past it.
     */
    public Object next() {
        GridPoint nextgrid = null;
         boolean found = false;
        do {
            if (NumberUtility.coprime(p.x, p.y)) {
                count++;
                found = true;
                nextgrid = new GridPoint(p.x, p.y);
            }

            // In the first quadrant delta stays (-1,1); reaching x = 0 jumps to (series, 0) of the
            // next ring and the step below moves it at once to (series-1, 1), e.g. (1,0), (0,1),
            // (1,1), (0,2), (2,1).
            if (region == FIRST_QUAD) {
                if (p.x == 0) {
                    series++;
                    p.x = series; p.y = 0;
                }
            } else if (region == ALL_QUADS) {
                // Each ring is walked counterclockwise from (n,0) and ends at (x,-1) with x >= 0,
                // so x is pushed one outward and the step lands on (n+1,0), e.g. (0,-1) becomes
                // (1,-1) and then (2,0).
                if (p.y == -1 && p.x >= 0) {
                    series++;
                    p.x++;
                }
            }
            p.x += delta.x; p.y += delta.y;
            // Turning at the axes: y reaching 0 flips the x step and x reaching 0 flips the y
            // step, so ring 1 is traced as (1,0), (0,1), (-1,0), (0,-1).
            if (region == ALL_QUADS) {
                if (p.y == 0) delta.x = -delta.x;
                if (p.x == 0) delta.y = -delta.y;
            }
        } while (!found);
        return nextgrid;
    }

	/**
	 * A method to initialise the sequence for further computation.
	 * 
	 */
	public void reset() {
		count = 0;
        p.x = 1; p.y = 0;
        series = 1;
        delta.x = -1; delta.y = 1;
	}

    /**
     * Takes the given point object itself as the new start, and a non-GridPoint argument fails the
     * cast. A start outside the current region, or the origin, falls back to reset and returns
     * false, so the region must be set first.
     */
    public boolean resetBy(Object pt) {
        count = 0;
        p = (GridPoint) pt;
        boolean appropriate = true;
        if (region == FIRST_QUAD) {
            if (p.x < 0 || p.y < 0 || p.x == 0 && p.y == 0) {
                reset(); appropriate = false;
            }
            else { setSeries(); setDelta(); }
        } else if (region == ALL_QUADS) {
            if (p.x == 0 && p.y == 0) { reset(); appropriate = false; }
            else { setSeries(); setDelta(); }
        }
        return appropriate;
    }

	/**
	 * Returns the number of sequences generated since the last call to
	 * the method {@link #reset()} or {@link #resetBy(Object)}.
	 */
	public int getCount() {
		return count;	
	}

    private void setSeries() {
        series = Math.abs(p.x) + Math.abs(p.y); 
    }
    private void setDelta() {
        if (region == FIRST_QUAD) {
            delta.x = -1; delta.y = 1;
        } else if (region == ALL_QUADS) {
            // Keeps the counterclockwise direction on the diamond: above the x-axis x falls and
            // below it x rises, e.g. (-1,-1) gets x step 1 and moves to (0,-2).
            if (p.y > 0) delta.x = -1;
            else if (p.y < 0) delta.x = 1;
            else if (p.x > 0) delta.x = -1;
            else delta.x = 1;
            // Right of the y-axis y rises and left of it y falls; on the y-axis the sign of y
            // decides, so (0,2) heads to (-1,1).
            if (p.x > 0) delta.y = 1;
            else if (p.x < 0) delta.y = -1;
            else if (p.y > 0) delta.y = -1;
            else delta.y = 1;
        }
    }
}
