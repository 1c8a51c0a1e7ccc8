package jp.co.bridelio.star.gui.gef.swing;

import static org.junit.Assert.*;

import org.junit.Test;

/** The crossing of two segments that ShapeVCImpl's main prints for the sides of a square. */
public class ShapeVCImplTest {

	@Test
	public void crossPointAlongSegment() {
		Point ps = new Point(0, 15), pe = new Point(30, 15);
		// The side x = 20 meets ps-pe at x = 20, which is 20/30 = 2/3 of the way from ps.
		assertEquals(2 / 3.0, ShapeVCImpl.getCrossPoint(ps, pe, new Point(20, 10), new Point(20, 20)), 1e-12);
		assertEquals(ShapeVCImpl.NOT_CROSSED, ShapeVCImpl.getCrossPoint(ps, pe, new Point(10, 20), new Point(20, 20)), 0);
		// collinear: where the overlap starts
		assertEquals(0.5, ShapeVCImpl.getCrossPoint(ps, pe, new Point(40, 15), new Point(15, 15)), 1e-12);
	}
}
