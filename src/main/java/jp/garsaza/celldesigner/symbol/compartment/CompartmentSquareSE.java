/*
 * Builds an opened compartment that fills the region up and left from a handle point to the
 * top-left of a bounding area, with a rounded corner at the handle in the bottom-right.
 * updateShape computes the extent and rebuilds a closed fill path and an open edge path for the
 * outer border and the inner border, then refreshes the membrane area. Both borders share the same
 * top-left origin. The inner one is smaller by the thickness, so only its bottom and right sides
 * move inward.
 */
package jp.garsaza.celldesigner.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GPointedShape;

public class CompartmentSquareSE extends OpenedCompartment {

	public final static String CODENAME = "SQUARE_CLOSEUP_SOUTHEAST";
	/**
	 * Corner radius of the outer border, 40.
	 */
	double R;
	public final static double defaultAngle = 0.0;

	public CompartmentSquareSE() {
		initialize();
		outerShape = new GeneralPath();
		innerShape = new GeneralPath();
		outerLine = new GeneralPath();
		innerLine = new GeneralPath();
		R = 40.0;
	}

	public String getCode() {
		return CODENAME;
	}

	public int getHandleLocation() {
		return 4;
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

		// Larger of thickness and R, plus 10, so the corner and inner border fit between the
		// handle and the near edges.
		double localMargin = ((thickness > R) ? thickness : R) + 10.0;
		double minX = maxArea.x;
		// Example: area left 0 and handle x 30 leave 30 < 50, so minX becomes -20 and the width is
		// 50.
		if (point.x - minX < localMargin) {
			minX = point.x - localMargin;
		}
		double minY = maxArea.y;
		if (point.y - minY < localMargin) {
			minY = point.y - localMargin;
		}
		Point2D.Double size = new Point2D.Double(point.x - minX, point.y
				- minY);

		// Inner curve radius is R minus the thickness, e.g. 28, and never negative.
		double innerRound = R - thickness;
		if (innerRound < 0.0) {
			innerRound = 0.0;
		}


		setShape(
				(GeneralPath) outerShape,
				minX, minY, size.x, size.y,
				R);
		setShape(
				(GeneralPath) innerShape,
				minX, minY, size.x - thickness,
				size.y - thickness, innerRound);
		setLine(
				(GeneralPath) outerLine, minX, minY, size.x, size.y,
				R);
		setLine(
				(GeneralPath) innerLine,
				minX, minY, size.x - thickness,
				size.y - thickness, innerRound);

		updateMembraneArea();

		// The bounds keep minX and minY and grow right and down by half the line width, around the
		// stroked edges.
		int linewidth = 2 + (int) ((BasicStroke) outerStroke).getLineWidth();
		linewidth /= 2;
		return new Rectangle2D.Double(
				(double) minX, (double) minY, (double) (size.x + linewidth),
				(double) (size.y + linewidth));
	
	}
	
	/**
	 * Starts bottom-left, runs right to r short of the corner, curves through (x + w, y + h) up to
	 * (x + w, y + h - r), goes up the right side and across the top, then closes down the left.
	 */
	private void setShape(GeneralPath path, double originX, double originY,
			double width, double height, double radius) {
		float x = (float) originX;
		float y = (float) originY;
		float w = (float) width;
		float h = (float) height;
		float r = (float) radius;

		path.reset();
		path.moveTo(x, y + h);
		path.lineTo(x + w - r, y + h);
		path.quadTo(x + w, y + h, x + w, y + h - r);
		path.lineTo(x + w, y);
		path.lineTo(x, y);
		path.closePath();
	}

	/**
	 * Leaves out the top and left sides, so only the bottom and right edges are stroked.
	 */
	private void setLine(GeneralPath path, double originX, double originY,
			double width, double height, double radius) {
		float x = (float) originX;
		float y = (float) originY;
		float w = (float) width;
		float h = (float) height;
		float r = (float) radius;
		path.reset();
		path.moveTo(x, y + h);
		path.lineTo(x + w - r, y + h);
		path.quadTo(x + w, y + h, x + w, y + h - r);
		path.lineTo(x + w, y);

	}

	public GPointedShape createCopy() {
		return new CompartmentSquareSE();
	}

	public double getDefaultAngle() {
		return defaultAngle;
	}

}
