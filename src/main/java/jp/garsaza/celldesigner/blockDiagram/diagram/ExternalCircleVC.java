package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;

import jp.co.bridelio.star.gui.gef.swing.CircleVC;

/**
 * Draws the circle of an external link: filled for activation, open for a possible activation,
 * open with a bar across for inhibition.
 */
public class ExternalCircleVC extends CircleVC {

	protected Class getExpectedModelClass() {
		return ExternalCircleModel.class;
	}

	/**
	 * Only activation is filled; possible activation and inhibition stay open.
	 */
	protected boolean needToFill() {
		return ((ExternalCircleModel) getModel()).getType() == ExternalCircleModel.ACTIVATION;
	}

	protected void paintGUIComponentWithShape(Graphics2D g2) {
		super.paintGUIComponentWithShape(g2);
		ExternalCircleModel m = (ExternalCircleModel) getModel();
		if (m.getType() == ExternalCircleModel.INHIBITION) {
			Color foreColor = g2.getColor();
			Shape s = getShapeForBackgroundFill();
			Rectangle r = s.getBounds();
			g2.setColor(getForeColorBySelectStatus(m.getSelectState()));
			// The bar runs through the center and reaches 2 past the circle on each side.
			g2.draw(new Line2D.Double(r.getMinX() - 2, r.getCenterY(), r.getMaxX() + 2, r.getCenterY()));
			g2.setColor(foreColor);
		}
	}
}
