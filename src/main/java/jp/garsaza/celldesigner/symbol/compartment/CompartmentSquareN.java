/*
 * Lays out a north-facing close-up compartment: a rectangle across the maximum area's width from a
 * horizontal membrane edge at the given y down to the area's bottom, or further. updateShape
 * writes the outer and inner rectangles and both edge lines into the superclass shapes, then calls
 * updateMembraneArea.
 */
package jp.garsaza.celldesigner.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GPointedShape;

public class CompartmentSquareN extends OpenedCompartment {
  public static final String CODENAME = "SQUARE_CLOSEUP_NORTH";

  public CompartmentSquareN() {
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
    return 5;
  }

  @Override
  public Rectangle2D.Double updateShape(double x, double y, Rectangle2D.Double maxArea) {
    // Null when there is no maximum area.
    if (maxArea == null) {
      return null;
    }
    if (point == null) {
      point = new Point2D.Double();
    }
    point.x = x;
    point.y = y;

    double maxY = maxArea.y + maxArea.height;
    // Keeps the height at least 50: with the area bottom at 100 and y 80, maxY becomes 130.
    if (maxY - point.y < 50) {
      maxY = point.y + 50;
    }
    Point2D.Double size = new Point2D.Double(maxArea.width, maxY - point.y);
    ((Rectangle2D) outerShape).setFrame(maxArea.x, point.y, size.x, size.y);
    ((Rectangle2D) innerShape).setFrame(maxArea.x, point.y + thickness, size.x, size.y - thickness);
    ((Line2D) outerLine).setLine(maxArea.x, point.y, maxArea.x + maxArea.width, point.y);
    ((Line2D) innerLine).setLine(maxArea.x, point.y + thickness, maxArea.x + maxArea.width, point.y + thickness);

    updateMembraneArea();

    // Only the north side is padded, by half of 2 plus the outer line width; x is stored but not
    // used in the geometry.
    int linewidth = 2 + (int) ((BasicStroke) outerStroke).getLineWidth();
    linewidth /= 2;
    return new Rectangle2D.Double(maxArea.x, point.y - linewidth, size.x, size.y + linewidth);
  }

  @Override
  public GPointedShape createCopy() {
    return new CompartmentSquareN();
  }

  @Override
  public double getDefaultAngle() {
    return defaultAngle;
  }

  public static final double defaultAngle = Math.PI * 1.5;
}
