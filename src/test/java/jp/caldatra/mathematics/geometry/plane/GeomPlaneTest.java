package jp.caldatra.mathematics.geometry.plane;

import static org.junit.Assert.*;

import org.junit.Test;

/** The overlapping area of two circles that GeomPlane_test prints. */
public class GeomPlaneTest {

	@Test
	public void overlappingAreaOfTwoCircles() {
		RingShape big = new RingShape(0, 0, 2);
		// lens of radii 2 and 1 at distance 2
		double lens = 4 * Math.acos(7 / 8.0) + Math.acos(1 / 4.0) - 0.5 * Math.sqrt(15);
		assertEquals(lens, big.overlappingAreaWith(new RingShape(2, 0, 1)), 1e-12);
		// Center offset 0.5 plus radius 1 is at most 2, so the small circle lies inside and the
		// overlap is its whole area, π.
		assertEquals(Math.PI, big.overlappingAreaWith(new RingShape(0.5, 0, 1)), 1e-12);
		// Distance 3 equals 2 + 1, so the circles only touch and the area is exactly 0.
		assertEquals(0, big.overlappingAreaWith(new RingShape(3, 0, 1)), 0);
	}
}
