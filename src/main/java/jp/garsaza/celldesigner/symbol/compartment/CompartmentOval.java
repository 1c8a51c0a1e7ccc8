/*
 * Models an elliptical compartment whose membrane is the ring between an outer ellipse and an
 * inner ellipse inset by the membrane thickness. The constructor takes color, paint scheme and
 * membrane for its code from CompartmentColorScheme, and setMembrane derives the thickness and
 * both strokes. Geometry exists only after updateShape: before it, every hit test returns false
 * and drawShape draws nothing. updateShape rebuilds both ellipses, the membrane area and the edge
 * points, which drawShape then paints.
 */
package jp.garsaza.celldesigner.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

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

/**
 * 楕円形のコンパートメント
 */
@SuppressWarnings("serial")
public class CompartmentOval implements SBSymbol, CompartmentSymbol, GFramedShape, GContainerShape, GColoredShape {

  public static final String CODENAME = "OVAL";

  // フィールド
  private Color color = new Color(0, 0, 0);
  private PaintScheme painter = null;

  private Membrane membrane = null;
  /**
   * Cap on the inset of the inner ellipse per axis; this and both stroke initializers are replaced
   * by setMembrane during construction.
   */
  private double thickness = 12.0;
  private Stroke outerStroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  private Stroke innerStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
  private Ellipse2D ellipse = null;
  private Ellipse2D ellipseInner = null;
  /**
   * Allocated once and refilled on each updateShape; getEdgePoints hands out this same array.
   */
  private Point2D.Double[] points = new Point2D.Double[8];
  private Rectangle2D.Double rect = null;

  private Area membraneArea = null;

  // Constructor
  public CompartmentOval() {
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
    return thickness;
  }

  @Override
  public boolean isClosed() {
    return true;
  }

  @Override
  public boolean inOutsideOfEdge(double x, double y) {
    // Null until the first updateShape, so earlier hit tests report false.
    if (ellipse == null) {
      return false;
    }
    return ellipse.contains(x, y);
  }

  @Override
  public boolean inInsideOfEdge(double x, double y) {
    if (ellipseInner == null) {
      return false;
    }
    return ellipseInner.contains(x, y);
  }

  @Override
  public boolean onEdge(double x, double y) {
    if (ellipse == null || ellipseInner == null) {
      return false;
    }
    // True only inside the membrane ring: within the outer ellipse but not within the inner one.
    if (ellipse.contains(x, y) && !ellipseInner.contains(x, y)) {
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
    if (ellipse == null) {
      return false;
    }
    return ellipse.contains(x, y);
  }

  @Override
  public Rectangle2D.Double updateShape(double x, double y, double width, double height) {
    if (ellipse == null) {
      ellipse = new Ellipse2D.Double();
      ellipseInner = new Ellipse2D.Double();
      rect = new Rectangle2D.Double();
    }
    ellipse.setFrame(x, y, width, height);
    rect.setFrame(x, y, width, height);
    // Inset per axis is half the size less 4, capped at thickness: with thickness 12, width 100
    // gives 12 and an inner width of 76, while width 20 gives 8 and an inner width of 4.
    double tw = (width - 4) / 2;
    double th = (height - 4) / 2;
    if (tw > thickness) {
      tw = thickness;
    }
    if (th > thickness) {
      th = thickness;
    }
    ellipseInner.setFrame(x + (tw), y + (th), width - tw * 2, height - th * 2);
    membraneArea = new Area(ellipse);
    membraneArea.subtract(new Area(ellipseInner));
    GUtil2.setEdgePoints(rect, ellipse, points);
    // Bounds grow on every side by half of 2 plus the truncated outer line width, so a 2.0 stroke
    // adds 2 per side and 4 to width and height.
    int linewidth = 2 + (int) ((BasicStroke) outerStroke).getLineWidth();
    linewidth /= 2;
    return new Rectangle2D.Double(x - linewidth, y - linewidth, width + 2 * linewidth, height + 2 * linewidth);
  }

  @Override
  public void drawShape(Graphics2D g2, int colorflg) {
    if (ellipse == null) {
      return;
    }
    // Membrane fill goes first so both edges are stroked over it, each with its own stroke set
    // just before drawEdge.
    painter.fillHalfTransparentPaint(g2, membraneArea, colorflg);
    painter.setStroke(outerStroke);
    painter.drawEdge(g2, ellipse, colorflg);
    painter.setStroke(innerStroke);
    painter.drawEdge(g2, ellipseInner, colorflg);
    // Debug mode marks each edge point with a 4 by 4 square offset 1 up and left.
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
    // A fresh instance with scheme defaults; this one's geometry, color, membrane and scheme are
    // not carried over.
    return new CompartmentOval();
  }

  @Override
  public Color getColor() {
    return color;
  }

  @Override
  public void setColor(Color color) {
    this.color = color;
    if (painter != null) {
      painter.setColor(color);
    }
  }

  public PaintScheme getPaintScheme() {
    return painter;
  }

  public void setPaintScheme(PaintScheme painterin) {
    // The new scheme takes the current color at once.
    this.painter = painterin;
    painter.setColor(color);
  }

  @Override
  public Membrane getMembrane() {
    return membrane;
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
  public void setCompartmentShapePainting(CompartmentShapePainting painting) {
    // Order matters: setColor recolors the old painter, then setPaintScheme applies that color to
    // the new one.
    setMembrane(painting.getMembrane());
    setColor(painting.getColor());
    setPaintScheme(painting.getPaintScheme());
  }

  @Override
  public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive) {
    // The four link-anchor methods all throw UnsupportedOperationException.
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
    return new Area(ellipse);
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
