/*
 * Builds an opened compartment that fills the region right and up from a handle point to the right
 * and top of a bounding area, with a rounded corner at the handle in the bottom-left. updateShape
 * computes the extent and rebuilds a closed fill path and an open edge path for the outer border
 * and the inner border, then refreshes the membrane area. The inner border is moved right by the
 * thickness and is shorter by it, so its left and bottom sides sit inside the outer ones.
 */
package jp.garsaza.celldesigner.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GPointedShape;

public class CompartmentSquareSW extends OpenedCompartment {

	public final static String CODENAME = "SQUARE_CLOSEUP_SOUTHWEST";

	/**
	 * Corner radius of the outer border, 40.
	 */
	double R;
	public final static double defaultAngle = Math.PI;

	public CompartmentSquareSW() {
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
		return 3;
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
		// handle and the right and top edges.
		double localMargin = ((thickness > R) ? thickness : R) + 10.0;
		double maxX = maxArea.x + maxArea.width;
		// Example: area right 200 and handle x 170 leave 30 < 50, so maxX becomes 220.
		if (maxX - point.x < localMargin) {
			maxX = point.x + localMargin;
		}
		double minY = maxArea.y;
		if (point.y - minY < localMargin) {
			minY = point.y - localMargin;
		}
		Point2D.Double size = new Point2D.Double(maxX - point.x, point.y
				- minY);

		// Inner radius R minus thickness, clamped at 0.
		double innerRound = R - thickness;
		if (innerRound < 0.0) {
			innerRound = 0.0;
		}
		
		setShape(
				((GeneralPath) outerShape), point.x, minY, size.x, size.y,
				R);
		// Starts thickness to the right with the same top, and is thickness narrower and shorter,
		// so right and top edges align with the outer path.
		setShape(
				((GeneralPath) innerShape),
				point.x + thickness, minY, size.x - thickness,
				size.y - thickness, innerRound);
		setLine(
				((GeneralPath) outerLine), point.x, minY, size.x, size.y,
				R);
		setLine(
				((GeneralPath) innerLine),
				point.x + thickness, minY, size.x - thickness,
				size.y - thickness, innerRound);
		updateMembraneArea();

		// The bounds grow left by half the line width and downward by it, covering the stroked
		// left and bottom edges.
		int linewidth = 2 + (int) ((BasicStroke) outerStroke).getLineWidth();
		linewidth /= 2;
		
		return new Rectangle2D.Double(point.x - linewidth,
				minY, size.x + linewidth, size.y + linewidth);
	}

	/**
	 * Starts top-left, goes down to r above the corner, curves through (x, y + h) to (x + r, y +
	 * h), runs right, goes up the right side, then closes along the top.
	 */
	private void setShape(GeneralPath path, double originX, double originY,
			double width, double height, double radius) {
		float x = (float) originX;
		float y = (float) originY;
		float w = (float) width;
		float h = (float) height;
		float r = (float) radius;

		path.reset();
		path.moveTo(x, y);
		path.lineTo(x, y + h - r);
		path.quadTo(x, y + h, x + r, y + h);
		path.lineTo(x + w, y + h);
		path.lineTo(x + w, y);
		path.closePath();
	}

	/**
	 * Leaves out the right and top sides, so only the left and bottom edges are stroked.
	 */
	private void setLine(GeneralPath path, double originX, double originY,
			double width, double height, double radius) {
		float x = (float) originX;
		float y = (float) originY;
		float w = (float) width;
		float h = (float) height;
		float r = (float) radius;

		path.reset();
		path.moveTo(x, y);
		path.lineTo(x, y + h - r);
		path.quadTo(x, y + h, x + r, y + h);
		path.lineTo(x + w, y + h);

	}

	public GPointedShape createCopy() {
		return new CompartmentSquareSW();
	}

	public double getDefaultAngle() {
		return defaultAngle;
	}
}
