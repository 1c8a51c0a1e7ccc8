/*
 * Lays out a north-east close-up compartment whose north and east sides form the membrane, joined
 * by a rounded corner at the given point and extending west and south to the maximum area's edges
 * or beyond. For both the outer and the inset inner contour, setShape builds the closed outline
 * and setLine the open edge, before updateMembraneArea is called.
 */
package jp.garsaza.celldesigner.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GPointedShape;

public class CompartmentSquareNE extends OpenedCompartment {
  public static final String CODENAME = "SQUARE_CLOSEUP_NORTHEAST";
  double R;

  public CompartmentSquareNE() {
    super();
    initialize();
    outerShape = new GeneralPath();
    innerShape = new GeneralPath();
    outerLine = new GeneralPath();
    innerLine = new GeneralPath();
    // Corner radius of the outer contour.
    R = 40;
  }

  @Override
  public String getCode() {
    return CODENAME;
  }

  @Override
  public int getHandleLocation() {
    return 2;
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

    // Minimum extent west and south is the larger of thickness and R, plus 10: with maxArea at (0,
    // 0, 200, 200), thickness 12 and the point at (30, 170), the margin is 50, minX becomes -20,
    // maxY 220, and the size 50 by 50.
    double localMargin = (thickness > R ? thickness : R) + 10;
    double minX = maxArea.x;
    if (point.x - minX < localMargin) {
      minX = point.x - (localMargin);
    }
    double maxY = maxArea.y + maxArea.height;
    if (maxY - point.y < localMargin) {
      maxY = point.y + (localMargin);
    }

    Point2D.Double size = new Point2D.Double(point.x - minX, maxY - point.y);
    // Inner corner radius shrinks by the thickness and stops at 0.
    double innerRound = R - thickness;
    if (innerRound < 0) {
      innerRound = 0;
    }
    setShape((GeneralPath) outerShape, minX, point.y, size.x, size.y, R);
    setShape((GeneralPath) innerShape, minX, point.y + thickness, size.x - thickness, size.y - thickness, innerRound);
    setLine((GeneralPath) outerLine, minX, point.y, size.x, size.y, R);
    setLine((GeneralPath) innerLine, minX, point.y + thickness, size.x - thickness, size.y - thickness, innerRound);

    updateMembraneArea();

    int linewidth = 2 + (int) ((BasicStroke) outerStroke).getLineWidth();
    linewidth /= 2;
    return new Rectangle2D.Double(minX, point.y - linewidth, size.x + linewidth, size.y + linewidth);
  }

  private void setShape(GeneralPath p, double X, double Y, double W, double H, double R) {
    float x = (float) X;
    float y = (float) Y;
    float w = (float) W;
    float h = (float) H;
    float r = (float) R;
    // Traced from the bottom-right up the east side, round the top-right corner by a quadratic
    // curve, west along the top, down the west side and closed back.
    p.reset();
    p.moveTo(x + w, y + h);
    p.lineTo(x + w, y + r);
    p.quadTo(x + w, y, x + w - r, y);
    p.lineTo(x, y);
    p.lineTo(x, y + h);
    p.closePath();
  }

  private void setLine(GeneralPath p, double X, double Y, double W, double H, double R) {
    float x = (float) X;
    float y = (float) Y;
    float w = (float) W;
    float h = (float) H;
    float r = (float) R;
    // Same path as setShape without the west side and closing, leaving only the east side, corner
    // and top.
    p.reset();
    p.moveTo(x + w, y + h);
    p.lineTo(x + w, y + r);
    p.quadTo(x + w, y, x + w - r, y);
    p.lineTo(x, y);
  }

  @Override
  public GPointedShape createCopy() {
    return new CompartmentSquareNE();
  }

  @Override
  public double getDefaultAngle() {
    return defaultAngle;
  }

  public static final double defaultAngle = 0;
}
