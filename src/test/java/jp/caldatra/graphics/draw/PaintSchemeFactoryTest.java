package jp.caldatra.graphics.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PaintSchemeFactoryTest {

	/**
	 * Files store the scheme code, preferences store the class name: both must give back the scheme
	 * they came from, and an unknown one falls back to plain colour.
	 */
	@Test
	public void schemeRoundTripsThroughCodeAndClassName() {
		PaintScheme gradation = PaintSchemeFactory.createByCode("Gradation");
		assertTrue(gradation instanceof GradationPaint);
		assertEquals("Gradation", gradation.getCode());

		PaintScheme color = PaintSchemeFactory.create(ColorPaint.class.getName());
		assertEquals("Color", color.getCode());
		assertEquals(color.getClass(), PaintSchemeFactory.createByCode(color.getCode()).getClass());

		assertTrue(PaintSchemeFactory.createByCode("") instanceof ColorPaint);
	}

	/**
	 * A very light fill gets a black outline, a dark one its own colour.
	 */
	@Test
	public void lightColourIsOutlinedInBlack() {
		assertEquals(Color.BLACK.getRGB(), edgePixel(new Color(250, 250, 240)));
		assertEquals(Color.RED.getRGB(), edgePixel(Color.RED));
	}

	private int edgePixel(Color fill) {
		BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = img.createGraphics();
		ColorPaint paint = new ColorPaint();
		paint.setColor(fill);
		paint.drawEdge(g2, new Rectangle2D.Double(5, 5, 10, 10), 1);
		g2.dispose();
		return img.getRGB(5, 10);
	}
}
