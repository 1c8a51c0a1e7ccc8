/*
 * Draws a link between two targets as a quadratic curve. When no generator supplies a control
 * point, the curve is a straight chord. updateLine recomputes both ends through
 * GLinkedStraightLine.calcStartAndEnd, builds the curve and caches it together with padded bounds.
 * Drawing, hit testing, the midpoint and the bounds all read that cached state, so they give
 * false, null or no drawing until updateLine has succeeded once.
 */
package jp.caldatra.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;

/**
 * 2 つのリンク対象を結ぶ二次曲線。制御点は GCurvePointGenerator が与え、与えられなければ直線になる。
 * 端の位置の求め方は GLinkedStraightLine と同じ。
 */
public class GLinkedCurveLine extends GLinkedLine {

	// 当たり判定で曲線から許す距離の 2 倍
	private static final float HIT_WIDTH = 8.0f;

	/**
	 * Null until the first updateLine that gets both end points.
	 */
	private QuadCurve2D.Double curve = null;

	/**
	 * The curve's bounding box grown on every side by half the line width, rounded up. Null until
	 * the first successful updateLine.
	 */
	private Rectangle2D.Double bounds = null;

	private GCurvePointGenerator generator = null;

	protected Color color = new Color(0x000000);

	/**
	 * Read here only to pad bounds in updateLine.
	 */
	protected double lineWidth = 1.0;

	public void setCurvePointGenerator(GCurvePointGenerator generator) {
		this.generator = generator;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public GLinkedLine createCopiedLine() {
		GLinkedCurveLine copy = null;
		try {
			// Needs a no-argument constructor and returns null if the class cannot be
			// instantiated. The copy receives only the generator reference, so both lines ask the
			// same generator; color, width and targets keep their defaults.
			copy = (GLinkedCurveLine) this.getClass().newInstance();
		} catch (Exception e) {
			return null;
		}
		copy.generator = generator;
		return copy;
	}

	public void drawBaseWhiteLine(Graphics2D g2) {
		if (curve != null) {
			g2.draw(curve);
		}
	}

	public void drawLine(Graphics2D g2) {
		if (curve != null) {
			g2.draw(curve);
		}
	}

	public Rectangle2D.Double getLineBounds() {
		if (bounds == null) {
			return null;
		}
		return (Rectangle2D.Double) bounds.clone();
	}

	/**
	 * 曲線から HIT_WIDTH の半分以内なら線の上。
	 */
	public boolean inLine(double x, double y) {
		if (curve == null) {
			return false;
		}
		// An 8-wide stroke around the curve covers points up to 4 units from it. The stroked shape
		// is rebuilt on every call.
		Shape stroked = new BasicStroke(HIT_WIDTH).createStrokedShape(curve);
		return stroked.contains(x, y);
	}

	/**
	 * 曲線の中点そのものだけが対象の形の中。
	 */
	public boolean inShapeAsTarget(double x, double y) {
		Point2D.Double target = targetPoint();
		// Exact double equality, so only the computed midpoint itself counts as inside.
		return target != null && target.x == x && target.y == y;
	}

	/**
	 * 曲線の中点(t = 0.5 の点)。
	 */
	public Point2D.Double targetPoint() {
		if (curve == null) {
			return null;
		}
		// Bezier point at t = 0.5: the weights (1-t)^2, 2t(1-t) and t^2 are 0.25, 0.5 and 0.25.
		// For start (0,0), control (10,20) and end (20,0) this gives (10,10).
		double x = 0.25 * curve.x1 + 0.5 * curve.ctrlx + 0.25 * curve.x2;
		double y = 0.25 * curve.y1 + 0.5 * curve.ctrly + 0.25 * curve.y2;
		return new Point2D.Double(x, y);
	}

	/**
	 * 両端を対象から求め直し、制御点を問い合わせて曲線を作る。端が決まらなければ前の形のまま。
	 * 前と後の領域を合わせて返す(変わらなければ null)。
	 */
	public Rectangle2D.Double updateLine() {
		// Kept so a failed update can return the previous area, and so the old and new areas can
		// be compared.
		Rectangle2D.Double oldbounds = bounds;
		Point2D.Double[] p = GLinkedStraightLine.calcStartAndEnd(startTarget, startLinkPositionInfo,
				endTarget, endLinkPositionInfo, offsetX, offsetY);
		if (p[0] == null || p[1] == null) {
			return oldbounds;
		}
		start = p[0];
		end = p[1];
		Point2D.Double control = (generator == null) ? null : generator.getCurvePoint();
		if (control == null) {
			// With the control point on the chord's midpoint the curve is a straight segment.
			control = new Point2D.Double((start.x + end.x) / 2.0, (start.y + end.y) / 2.0);
		}
		curve = new QuadCurve2D.Double(start.x, start.y, control.x, control.y, end.x, end.y);
		Rectangle2D r = curve.getBounds2D();
		// For example, width 1 gives d = ceil(0.5) = 1 and width 3 gives d = 2.
		double d = Math.ceil(0.5 * lineWidth);
		bounds = new Rectangle2D.Double(r.getX() - d, r.getY() - d, r.getWidth() + 2 * d, r.getHeight() + 2 * d);
		// First build: the whole new area is returned. Unchanged bounds: null, so nothing is
		// repainted. Otherwise the old and new areas are joined.
		if (oldbounds == null) {
			return bounds;
		} else if (oldbounds.equals(bounds)) {
			return null;
		} else {
			return GUtil.union(oldbounds, bounds);
		}
	}

	/**
	 * アンカーを持たない。
	 */
	public Point2D.Double getAnchorPointByIndex(int index) {
		return null;
	}

	public int getTargetIndex(GEditPoint target) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Index 0 is the start target, 1 is the end, and any other index gives null.
	 */
	public GLinkPositionInfo getTargetLinkPositionInfoAt(int index) {
		if (index == 0) {
			return startLinkPositionInfo;
		}
		if (index == 1) {
			return endLinkPositionInfo;
		}
		return null;
	}

	/**
	 * 対象がそろってからすることはない。
	 */
	public void setupAfterAllTargetsSetted() {
	}
}
