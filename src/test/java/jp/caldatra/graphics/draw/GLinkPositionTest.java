package jp.caldatra.graphics.draw;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GLinkPositionTest {

	/**
	 * Anchor names run clockwise from north; a name read back gives the same index, and anything
	 * unknown means "no anchor" (16).
	 */
	@Test
	public void anchorNamesRoundTrip() {
		assertEquals("N", GLinkPosition.getString(0));
		assertEquals("E", GLinkPosition.getString(4));
		assertEquals("SW", GLinkPosition.getString(10));
		for (int i = 0; i <= 16; i++) {
			assertEquals(i, GLinkPosition.getIndex(GLinkPosition.getString(i)));
		}
		assertEquals(16, GLinkPosition.getIndex("north"));
		assertEquals("INACTIVE", GLinkPosition.getString(-1));
	}
}
