package jp.caldatra.mathematics.geometry.plane;

import static org.junit.Assert.*;

import org.junit.Test;

public class CoprimeGridPointSeriesGeneratorTest {

	/** The order NumberTheory_test prints: by |x|+|y|, coprime points only. */
	@Test
	public void firstQuadrantSeries() {
		CoprimeGridPointSeriesGenerator g = new CoprimeGridPointSeriesGenerator();
		// Starts the series at (1,0).
		g.reset();
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < 7; i++) {
			GridPoint p = (GridPoint) g.next();
			s.append("(" + p.x + "," + p.y + ")");
		}
		// (2,2) has |x|+|y| = 4 but is left out as not coprime.
		assertEquals("(1,0)(0,1)(1,1)(2,1)(1,2)(3,1)(1,3)", s.toString());
	}

	/** NumberTheory_test's second series: each ring |x|+|y| = n of coprime points, counterclockwise from the first quadrant. */
	@Test
	public void allQuadrantsSeries() throws Exception {
		CoprimeGridPointSeriesGenerator g = new CoprimeGridPointSeriesGenerator();
		g.reset();
		g.setRegion(CoprimeGridPointSeriesGenerator.ALL_QUADS);
		StringBuffer s = new StringBuffer();
		try {
			for (int i = 0; i < 16; i++) {
				GridPoint p = (GridPoint) g.next();
				s.append("(" + p.x + "," + p.y + ")");
			}
		} finally {
			// The region is restored even when next() throws.
			g.setRegion(CoprimeGridPointSeriesGenerator.FIRST_QUAD);
		}
		// Rings of size 1 and 2 give 4 points each, ring 3 gives 8: (2,1),(1,2) turned by quarter
		// turns.
		assertEquals("(1,0)(0,1)(-1,0)(0,-1)(1,1)(-1,1)(-1,-1)(1,-1)(2,1)(1,2)(-1,2)(-2,1)(-2,-1)(-1,-2)(1,-2)(2,-1)", s.toString());
	}
}
