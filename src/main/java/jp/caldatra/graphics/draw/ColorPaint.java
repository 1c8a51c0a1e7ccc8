/*
 * Fills shapes with one solid color and uses a darker version of it for the highlighted state
 * (state 3). setColor keeps the parent's color, the fill color and its darker highlight in step,
 * so until it is called both colors are black.
 */
package jp.caldatra.graphics.draw;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * 一色で塗る PaintScheme。縁の描き方と色の決め方は GradationPaint のものを使い、塗りだけが違う。
 */
public class ColorPaint extends GradationPaint {
	private static final String CODE = "Color";
	private Color fgcolor = new Color(0, 0, 0);
	private Color hilightedcolor = new Color(0, 0, 0);

	public void fillPaint(Graphics2D g2d, Shape shape, int state) {
		Color fg = fgcolor;
		if (state == 3) {
			fg = hilightedcolor;
		}
		g2d.setColor(fg);
		g2d.fill(shape);
	}

	public void fillHalfTransparentPaint(Graphics2D g2d, Shape shape, int state) {
		Color fg = fgcolor;
		if (state == 3) {
			fg = hilightedcolor;
		}
		Composite composite = g2d.getComposite();
		// The alpha is halved and then also used as the composite. For an opaque color, alpha 255
		// becomes 127 and the composite is 127/255, about 0.5.
		fg = new Color(fg.getRed(), fg.getGreen(), fg.getBlue(), fg.getAlpha() / 2);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float) fg.getAlpha() / 255.0f));
		g2d.setColor(fg);
		g2d.fill(shape);
		// Puts back the caller's composite so later drawing is not faded.
		g2d.setComposite(composite);
	}

	public String getCode() {
		return CODE;
	}

	public void setColor(Color c) {
		super.setColor(c);
		fgcolor = c;
		hilightedcolor = fgcolor.darker();
	}
}
