/*
 * Builds an opened compartment that runs from the handle's x coordinate to the right edge of the
 * bounding area over its full height, with the membrane along the left side. It uses plain
 * rectangles and vertical lines. updateShape sets them and then refreshes the membrane area.
 */
package jp.garsaza.celldesigner.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GPointedShape;

public class CompartmentSquareW extends OpenedCompartment {

	public final static String CODENAME = "SQUARE_CLOSEUP_WEST";

	public final static double defaultAngle = Math.PI;

	public CompartmentSquareW() {
		initialize();
		outerShape = new Rectangle2D.Double();
		innerShape = new Rectangle2D.Double();
		outerLine = new Line2D.Double();
		innerLine = new Line2D.Double();
	}

	public String getCode() {
		return CODENAME;
	}

	public int getHandleLocation() {
		return 7;
	}

	public Rectangle2D.Double updateShape(double x, double y,
			Rectangle2D.Double maxArea) {
		
		if (maxArea == null) {
			return null;
		}

		if (point == null) {
			point = new Point2D.Double();
		}
		point.x = x;
		point.y = y;

		// A handle within margin (50) of the right edge pushes it out. Example: right 300 and
		// handle x 280 give maxX 330.
		double maxX = maxArea.x + maxArea.width;
		if (maxX - point.x < margin) {
			maxX = point.x + margin;
		}
		
		// The inner rectangle and line are moved right by the thickness, making the membrane a
		// left strip.
		Point2D.Double size = new Point2D.Double(maxX - point.x,
				maxArea.height);

		((Rectangle2D) outerShape).setFrame(
				point.x, maxArea.y, size.x,	size.y);
		((Rectangle2D) innerShape).setFrame(
				point.x + thickness, maxArea.y,
				size.x - thickness, size.y);
		((Line2D) outerLine).setLine(
				point.x, maxArea.y, point.x,
				maxArea.y + maxArea.height);
		((Line2D) innerLine).setLine(
				point.x + thickness, maxArea.y,
				point.x + thickness, maxArea.y + maxArea.height);
		updateMembraneArea();

		// The bounds grow only to the left, by half the line width, where the edges are stroked.
		int linewidth = 2 + (int) ((BasicStroke) outerStroke).getLineWidth();
		linewidth /= 2;
		return new Rectangle2D.Double(point.x - linewidth,
				maxArea.y, (double) (size.x + linewidth),
				(double) (size.y));
	}

	public GPointedShape createCopy() {
		return new CompartmentSquareW();
	}

	public double getDefaultAngle() {
		return defaultAngle;
	}
}
