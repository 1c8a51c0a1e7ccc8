package jp.caldatra.graphics.draw;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * 一色で塗る PaintScheme。縁の色の決め方は GradationPaint と同じ。
 */
public class ColorPaint implements PaintScheme {
	private static final String CODE = "Color";
	/**
	 * red+green+blue がこれを超える明るい色は黒で縁取る。
	 */
	private static final int edgeThreshold = 700;
	private static final Color defaultEdgeColor = new Color(0, 0, 0);
	private Color fgcolor = new Color(0, 0, 0);
	private Color hilightedcolor = new Color(0, 0, 0);
	private Color fgedgecolor = new Color(0, 0, 0);
	private Color hilightededgecolor = new Color(0, 0, 0);
	private Stroke stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_ROUND);

	public void drawEdge(Graphics2D g2d, Shape shape, int state) {
		Color fg = fgedgecolor;
		if (state == 3) {
			fg = hilightededgecolor;
		}
		g2d.setStroke(stroke);
		g2d.setColor(fg);
		g2d.draw(shape);
	}

	public void drawDefaultColorEdge(Graphics2D g2d, Shape shape, int state) {
		Color fg = defaultEdgeColor;
		if (state == 2) {
			fg = GColor.editAssistFG;
		}
		g2d.setStroke(stroke);
		g2d.setColor(fg);
		g2d.draw(shape);
	}

	public void drawVanishableDefaultColorEdge(Graphics2D g2d, Shape shape, int state) {
		if (stroke instanceof BasicStroke && ((BasicStroke) stroke).getLineWidth() == 0.0) {
			return;
		}
		drawDefaultColorEdge(g2d, shape, state);
	}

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
		fg = new Color(fg.getRed(), fg.getGreen(), fg.getBlue(), fg.getAlpha() / 2);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float) fg.getAlpha() / 255.0f));
		g2d.setColor(fg);
		g2d.fill(shape);
		g2d.setComposite(composite);
	}

	public String getCode() {
		return CODE;
	}

	public void setColor(Color c) {
		fgcolor = c;
		int rgbsum = fgcolor.getRed() + fgcolor.getGreen() + fgcolor.getBlue();
		fgedgecolor = (rgbsum > edgeThreshold) ? defaultEdgeColor : fgcolor;
		hilightedcolor = fgcolor.darker();
		rgbsum = hilightedcolor.getRed() + hilightedcolor.getGreen() + hilightedcolor.getBlue();
		hilightededgecolor = (rgbsum > edgeThreshold) ? defaultEdgeColor : hilightedcolor;
	}

	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}
}
