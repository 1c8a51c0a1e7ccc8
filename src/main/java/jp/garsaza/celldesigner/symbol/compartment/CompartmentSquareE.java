/*
 * Lays out an east-facing close-up compartment: a rectangle spanning the maximum area's height
 * from its west side, or further west, up to a vertical membrane edge at the given x. updateShape
 * writes the outer and inner rectangles and both edge lines into the shapes held by the
 * superclass, then calls updateMembraneArea.
 */
package jp.garsaza.celldesigner.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GPointedShape;

public class CompartmentSquareE extends OpenedCompartment {
  public static final String CODENAME = "SQUARE_CLOSEUP_EAST";

  public CompartmentSquareE() {
    super();
    initialize();
    outerShape = new Rectangle2D.Double();
    innerShape = new Rectangle2D.Double();
    outerLine = new Line2D.Double();
    innerLine = new Line2D.Double();
  }

  @Override
  public String getCode() {
    return CODENAME;
  }

  @Override
  public int getHandleLocation() {
    return 6;
  }

  @Override
  public Rectangle2D.Double updateShape(double x, double y, Rectangle2D.Double maxArea) {

    if (maxArea == null) {
      return null;
    }
    if (point == null) {
      point = new Point2D.Double();
    }
    point.x = x;
    point.y = y;

    double minX = maxArea.x;
    // Keeps the width at least 50: with maxArea.x 0 and x 30, minX becomes -20.
    if (point.x - minX < 50) {
      minX = point.x - 50;
    }
    Point2D.Double size = new Point2D.Double(point.x - minX, maxArea.height);
    ((Rectangle2D) outerShape).setFrame(minX, maxArea.y, size.x, size.y);
    ((Rectangle2D) innerShape).setFrame(minX, maxArea.y, size.x - thickness, size.y);
    ((Line2D) outerLine).setLine(point.x, maxArea.y, point.x, maxArea.y + maxArea.height);
    ((Line2D) innerLine).setLine(point.x - thickness, maxArea.y, point.x - thickness, maxArea.y + maxArea.height);

    updateMembraneArea();

    // Only the east side is padded, by half of 2 plus the outer line width; y is stored but not
    // used in the geometry.
    int linewidth = 2 + (int) ((BasicStroke) outerStroke).getLineWidth();
    linewidth /= 2;
    return new Rectangle2D.Double(minX, maxArea.y, size.x + linewidth, size.y);
  }

  @Override
  public GPointedShape createCopy() {
    return new CompartmentSquareE();
  }

  @Override
  public double getDefaultAngle() {
    return defaultAngle;
  }

  public static final double defaultAngle = 0;
}
