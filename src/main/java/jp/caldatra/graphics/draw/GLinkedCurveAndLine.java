/*
 * Builds one line from two inner lines that meet at a shared GLinkPoint: a curve, or its straight
 * replacement, and a straight segment. Color and width setters pass down to both parts, and
 * drawing and hit tests delegate to them. The outer start and end points come from whichever part
 * begins at the outer start. Subclasses attach the join point to the inner lines and place it in
 * updateLine, which also fills bounds.
 */
package jp.caldatra.graphics.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 曲線(curveLine)と直線(straightLine)を継ぎ目の点(linkPoint)でつないだ線。
 * 曲線の制御点(curvePoint)はサブクラスの updateLine がつなぎ先の反応の線から決める。
 * 線の種類(getLineType)が直線(1)のときは曲線の代わりに直線を使う。
 */
public abstract class GLinkedCurveAndLine extends GLinkedLine {

	/**
	 * Runs in a field initializer before any subclass constructor; the instanceof check in
	 * createCurveLine still sees the runtime class.
	 */
	protected GLinkedLine curveLine = createCurveLine(GLINKEDCURVENDLINE_CURVE_TYPE);

	protected GLinkedStraightLine straightLine = new GLinkedStraightLine();

	protected GLinkPoint linkPoint = new GLinkPoint();

	/**
	 * Null until a subclass's updateLine sets it.
	 */
	protected Point2D.Double curvePoint = null;

	protected double lineWidth = 1.0;

	protected Color color = new Color(0x000000);

	/**
	 * Union of both parts' bounds, set in updateLine; null before the first update.
	 */
	protected Rectangle2D.Double bounds = null;

	private GLinkedLine createCurveLine(int type) {
		if (type == GLINKEDCURVENDLINE_CURVE_TYPE) {
			GLinkedCurveLine line = new GLinkedCurveLine();
			// Only subclasses that implement GCurvePointGenerator give the curve its control
			// point.
			if (this instanceof GCurvePointGenerator) {
				line.setCurvePointGenerator((GCurvePointGenerator) this);
			}
			return line;
		}
		// Any type other than the curve constant yields a straight line.
		return new GLinkedStraightLine();
	}

	public GLinkedStraightLine getStraightLine() {
		return straightLine;
	}

	/**
	 * 曲線と直線の継ぎ目の点。
	 */
	public Point2D.Double getLinkPoint() {
		// Returns a copy of the join point's position.
		return linkPoint.targetPoint();
	}

	/**
	 * 曲線の制御点(GCurvePointGenerator として曲線に与える)。
	 */
	public Point2D.Double getCurvePoint() {
		return curvePoint;
	}

	/**
	 * 0 なら曲線、1 なら直線にする。今の曲線の両端の対象は新しい線に引き継ぐ。
	 */
	public void setLineType(int type) {
		if (type == getLineType()) {
			return;
		}
		GLinkedLine old = curveLine;
		GLinkedLine line = createCurveLine(type);
		// The new line is fresh, so it gets the current color and width here.
		line.setColor(color);
		line.setLineWidth(lineWidth);
		try {
			// Copies only the ends that are set; if setting one throws, the rest is skipped and
			// the new line is still installed.
			if (old.getStartTarget() != null) {
				line.setTargetAt(old.getStartTarget(), 0, old.getStartLinkPositionInfo());
			}
			if (old.getEndTarget() != null) {
				line.setTargetAt(old.getEndTarget(), 1, old.getEndLinkPositionInfo());
			}
		} catch (Exception e) {
		}
		curveLine = line;
	}

	/**
	 * 両端の点を曲線と直線の端から決め直し、描き直す領域をそのまま返す。
	 */
	protected Rectangle2D.Double updateStartEndRect(Rectangle2D.Double redrawArea) {
		// If the curve starts at the join point, the straight part comes first, e.g. start from
		// the straight line and end from the curve.
		GLinkedLine first = (curveLine.getStartTarget() == linkPoint) ? straightLine : curveLine;
		GLinkedLine last = (first == curveLine) ? straightLine : curveLine;
		start = first.getStartPoint();
		end = last.getEndPoint();
		return redrawArea;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		straightLine.setColor(color);
		curveLine.setColor(color);
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
		straightLine.setLineWidth(lineWidth);
		curveLine.setLineWidth(lineWidth);
	}

	public GLinkedLine createCopiedLine() {
		GLinkedCurveAndLine copy = null;
		try {
			// Needs a public no-argument constructor and returns null if that fails; the copy
			// keeps only the line type, not the targets.
			copy = (GLinkedCurveAndLine) this.getClass().newInstance();
		} catch (Exception e) {
			return null;
		}
		copy.setLineType(getLineType());
		return copy;
	}

	/**
	 * 直線と曲線をそれぞれの修飾ごと描く。
	 */
	public void drawLine(Graphics2D g2) {
		straightLine.drawShape(g2);
		curveLine.drawShape(g2);
	}

	public void drawBaseWhiteLine(Graphics2D g2) {
		straightLine.drawBaseWhiteLine(g2);
		curveLine.drawBaseWhiteLine(g2);
	}

	public Rectangle2D.Double getLineBounds() {
		if (bounds == null) {
			return null;
		}
		// Cloned so that callers cannot change the stored bounds.
		return (Rectangle2D.Double) bounds.clone();
	}

	public boolean inLine(double x, double y) {
		return straightLine.inLine(x, y) || curveLine.inLine(x, y);
	}

	/**
	 * 継ぎ目の点そのものだけが対象の形の中。
	 */
	public boolean inShapeAsTarget(double x, double y) {
		Point2D.Double target = targetPoint();
		return target.x == x && target.y == y;
	}

	/**
	 * 継ぎ目の点。
	 */
	public Point2D.Double targetPoint() {
		return linkPoint.targetPoint();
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
	 * Indexes other than 0 and 1 give null.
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

	public void setupAfterAllTargetsSetted() {
		// Passed to both parts so that each completes its own setup.
		straightLine.setupAfterAllTargetsSetted();
		curveLine.setupAfterAllTargetsSetted();
	}
}
