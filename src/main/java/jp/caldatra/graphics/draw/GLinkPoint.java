/*
 * Acts as a bare point that lines can use as a target. Every anchor query returns the stored
 * position, the pointer is never offered an anchor, and only the exact coordinates count as
 * inside.
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 二本の線の継ぎ目になる点。一方の線の終点と他方の線の始点の対象になる。
 * 大きさもアンカーも持たない。
 */
public class GLinkPoint implements GLinkTarget {

	private Point2D.Double position = new Point2D.Double();

	public void setPosition(double x, double y) {
		position.x = x;
		position.y = y;
	}

	public Point2D.Double targetPoint() {
		// Returns a copy, so the caller cannot move the point through the result.
		return new Point2D.Double(position.x, position.y);
	}

	/**
	 * 点そのものだけが対象の形の中。
	 */
	public boolean inShapeAsTarget(double x, double y) {
		// Uses an exact double comparison, so only a pointer at exactly the stored coordinates
		// matches.
		return x == position.x && y == position.y;
	}

	public Rectangle2D.Double getBoundsAsTarget() {
		return new Rectangle2D.Double(position.x, position.y, 0.0, 0.0);
	}

	public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi) {
		// The anchor is ignored; every anchor resolves to the point itself.
		return targetPoint();
	}

	/**
	 * 点は指して選ぶ対象にならない。
	 */
	public GLinkPositionInfo getPointedLinkPosition(double x, double y) {
		return null;
	}

	/**
	 * アンカーを持たないので表示するものはない。
	 */
	public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive) {
	}

	public void hideLinkAnchors() {
	}
}
