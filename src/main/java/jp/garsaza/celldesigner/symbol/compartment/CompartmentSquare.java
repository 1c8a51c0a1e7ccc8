/*
 * Models a rectangular compartment with rounded corners whose membrane is the band between an
 * outer rounded rectangle and an inner one inset by the membrane thickness. Color, paint scheme
 * and membrane come from CompartmentColorScheme for its code, and setMembrane derives the
 * thickness and both strokes. updateShape must run first; it builds both rounded rectangles, the
 * membrane area and the eight edge points, and returns the frame enlarged to fit the outer stroke.
 * Hit tests and drawShape rely on that geometry.
 */
package jp.garsaza.celldesigner.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GContainerShape;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.CompartmentShapePainting;
import jp.garsaza.celldesigner.CompartmentSymbol;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;

public class CompartmentSquare implements SBSymbol, CompartmentSymbol, GFramedShape, GContainerShape, GColoredShape {

  // static
  public static final String CODENAME = "SQUARE";

  // フィールド
  private Color color = new Color(0, 0, 0);
  private PaintScheme painter = null;
  private Membrane membrane = null;
  /**
   * Cap on the per-axis inset of the inner rectangle; replaced, together with both strokes, by
   * setMembrane in the constructor.
   */
  private double thickness = 12.0;
  private Stroke outerStroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  private Stroke innerStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  /**
   * Corner arc width and height of the outer rectangle; the inner one uses this minus its inset on
   * each axis.
   */
  public static final double ROUND_RADIUS = 40.0;
  private RoundRectangle2D.Double roundRect = null;
  private RoundRectangle2D.Double roundRectInner = null;
  /**
   * Allocated once, refilled by updateShape and returned as is by getEdgePoints.
   */
  private Point2D.Double[] points = new Point2D.Double[8];
  private Rectangle2D.Double rect = null;

  private Area membraneArea = null;

  // Constructor
  public CompartmentSquare() {
    color = CompartmentColorScheme.getColor(CODENAME);
    painter = CompartmentColorScheme.getScheme(CODENAME);
    setMembrane(CompartmentColorScheme.getMembrane(CODENAME));
    painter.setColor(color);
    for (int i = 0; i < points.length; i++) {
      points[i] = new Point2D.Double();
    }
  }

  @Override
  public String getCode() {
    return CODENAME;
  }

  //メソッド
  @Override
  public double getThickness() {
    return (thickness);
  }

  @Override
  public boolean isClosed() {
    return (true);
  }

  @Override
  public boolean inOutsideOfEdge(double x, double y) {
    // Before the first updateShape there is no geometry and all hit tests report false.
    if (roundRect == null) {
      return false;
    }
    return (roundRect.contains(x, y));
  }

  @Override
  public boolean inInsideOfEdge(double x, double y) {
    if (roundRectInner == null) {
      return false;
    }
    return (roundRectInner.contains(x, y));
  }

  @Override
  public boolean onEdge(double x, double y) {
    if (roundRect == null || roundRectInner == null) {
      return false;
    }
    // The membrane band is the part of the outer rectangle not inside the inner one.
    if (roundRect.contains(x, y) && !roundRectInner.contains(x, y)) {
      return true;
    }
    return false;
  }

  @Override
  public Point2D.Double[] getEdgePoints() {
    return points;
  }

  @Override
  public boolean inShape(double x, double y) {
    if (roundRect != null) {
      return roundRect.contains(x, y);
    }
    return false;
  }

  @Override
  public Rectangle2D.Double updateShape(double x, double y, double width, double height) {

    // The three geometry objects are created together on first use and reused afterwards.
    if (roundRect == null) {
      roundRect = new RoundRectangle2D.Double();
      roundRectInner = new RoundRectangle2D.Double();
      rect = new Rectangle2D.Double();
    }
    rect.setFrame(x, y, width, height);
    roundRect.setRoundRect(x, y, width, height, ROUND_RADIUS, ROUND_RADIUS);

    // Per-axis inset is half the size less 4, capped at thickness: for width 30 and thickness 12,
    // (30 - 4) / 2 = 13 is capped to 12, leaving an inner width of 6 and an inner corner arc of
    // 28.
    double tw = (width - 4) / 2;
    double th = (height - 4) / 2;
    if (tw > thickness) {
      tw = thickness;
    }
    if (th > thickness) {
      th = thickness;
    }
    membraneArea = new Area(roundRect);
    // Only when both inner sides are positive is the inner rectangle reset and cut out; otherwise
    // the membrane area is the whole outer shape and roundRectInner keeps its previous frame.
    if (width - tw * 2 > 0 && height - th * 2 > 0) {
      roundRectInner.setRoundRect(x + (tw), y + (th), width - tw * 2, height - th * 2, ROUND_RADIUS - tw, ROUND_RADIUS - th);
      membraneArea.subtract(new Area(roundRectInner));
    }

    GUtil2.setEdgePoints(rect, roundRect, points);
    // Half of 2 plus the truncated outer line width pads every side of the returned frame, 2 for a
    // 2.0 stroke.
    int linewidth = 2 + (int) ((BasicStroke) outerStroke).getLineWidth();
    linewidth /= 2;
    return (new Rectangle2D.Double(x - linewidth, y - linewidth, width + 2 * linewidth, height + 2 * linewidth));
  }

  @Override
  public void drawShape(Graphics2D g2, int colorflg) {
    // rect is created with both rounded rectangles, so this skips drawing before the first
    // updateShape.
    if (rect == null) {
      return;
    }
    painter.fillHalfTransparentPaint(g2, membraneArea, colorflg);
    painter.setStroke(outerStroke);
    painter.drawEdge(g2, roundRect, colorflg);
    painter.setStroke(innerStroke);
    painter.drawEdge(g2, roundRectInner, colorflg);

    if (Preference.isDebug) {
      Rectangle2D.Double r = new Rectangle2D.Double();
      for (int i = 0; i < points.length; i++) {
        r.setFrame(points[i].x - 1, points[i].y - 1, 4, 4);
        g2.fill(r);
      }
    }
  }

  @Override
  public GFramedShape createCopy() {
    // Returns a new symbol with scheme defaults, not a copy of this one's geometry or painting.
    return (new CompartmentSquare());
  }

  @Override
  public Color getColor() {
    return (color);
  }

  @Override
  public void setColor(Color color) {
    this.color = color;
    if (painter != null) {
      painter.setColor(color);
    }
  }

  public PaintScheme getPaintScheme() {
    return (painter);
  }

  /**
   * Pushes the current color into the newly set scheme.
   */
  public void setPaintScheme(PaintScheme painterin) {
    this.painter = painterin;
    painter.setColor(color);
  }

  @Override
  public Membrane getMembrane() {
    return (membrane);
  }

  @Override
  public void setMembrane(Membrane mem) {
    membrane = mem;
    thickness = membrane.getThickness();
    outerStroke = new BasicStroke((float) membrane.getOuterLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    innerStroke = new BasicStroke((float) membrane.getInnerLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  }

  @Override
  public CompartmentShapePainting getComparmentShapePainting() {
    return new CompartmentShapePainting(membrane, color, painter);
  }

  @Override
  public void setCompartmentShapePainting(CompartmentShapePainting p) {
    setMembrane(p.getMembrane());
    setColor(p.getColor());
    setPaintScheme(p.getPaintScheme());
  }

  @Override
  public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive) {
    // Link anchors are unsupported; these four methods throw UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  @Override
  public void hideLinkAnchors() {
    throw new UnsupportedOperationException();
  }

  @Override
  public GLinkPositionInfo getPointedLinkPosition(double x, double y) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi) {
    throw new UnsupportedOperationException();
  }

  @Override
  public double getLineWidth() {
    return ((BasicStroke) outerStroke).getLineWidth();
  }

  @Override
  public Area getOutterShape() {
    return new Area(roundRect);
  }

  @Override
  public double getDefaultAngle() {
    return defaultAngle;
  }

  /**
   * Minus a quarter turn, in radians.
   */
  public static final double defaultAngle = -Math.PI / 2d;
}
