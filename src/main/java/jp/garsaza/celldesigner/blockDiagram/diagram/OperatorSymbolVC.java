package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Draws an operator as a circle with the sign of its type inside: "&amp;" and, "|" or, "+" add,
 * "x" multiply, the relational operator for threshold, "A" auto activate, "=" assign.
 */
public class OperatorSymbolVC extends OperatorVC {
	/**
	 * Indexed by operator type minus one, in the order of the class comment. The fifth entry is
	 * null because a threshold draws its relational operator instead (see getSign).
	 */
	private static final String[] SIGNS = { "&", "|", "+", "x", null, "A", "=" };
	private static Font signFont = new Font("Default", Font.PLAIN, 11);
	private static FontRenderContext frc = new FontRenderContext(null, true, true);

	private boolean hilited = false;

	protected String getSign() {
		OperatorModel om = (OperatorModel) getModel();
		if (om instanceof OperatorThresholdModel) {
			return ((OperatorThresholdModel) om).getRelationalOperatorSymbol();
		}
		// Types start at 1, so a type outside 1..7 throws ArrayIndexOutOfBoundsException here.
		return SIGNS[om.getType() - 1];
	}

	/**
	 * The outline of the sign, centered in the circle.
	 */
	protected Shape getContentsShape() {
		Shape glyphs = signFont.createGlyphVector(frc, getSign()).getOutline();
		Rectangle2D gb = glyphs.getBounds2D();
		Rectangle rc = getGUIComponentBounds();
		Rectangle r = getGUIBounds();
		// Turns the circle's center from canvas coordinates into the component's own: r.x 110,
		// rc.x 100 and width 20 give cx 20.
		double cx = r.x - rc.x + r.width / 2.0;
		double cy = r.y - rc.y + r.height / 2.0;
		// Centers the glyph bounds rather than the baseline, so signs of different heights sit in
		// the middle of the circle.
		AffineTransform at = AffineTransform.getTranslateInstance(cx - gb.getCenterX(), cy - gb.getCenterY());
		return at.createTransformedShape(glyphs);
	}

	public void setHilited(boolean b) {
		hilited = b;
		visualUpdate();
	}

	protected Color getForeColorBySelectStatus(int selectStatus) {
		Color c = super.getForeColorBySelectStatus(selectStatus);
		if (hilited) {
			c = BindingSiteVC.getForeColorConsideringHilited(hilited, c, this);
		}
		return c;
	}
}
