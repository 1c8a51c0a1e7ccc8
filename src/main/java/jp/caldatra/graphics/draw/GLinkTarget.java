package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * リンク(線)の端をつなげる対象。
 */
public interface GLinkTarget {

	/**
	 * 線がつながる基準の点(アンカーを使わないときの点)。
	 */
	public Point2D.Double targetPoint();

	/**
	 * (x, y) が対象としての形の中にあるかどうか。
	 */
	public boolean inShapeAsTarget(double x, double y);

	/**
	 * GLinkPoint returns a zero-size box at its point.
	 */
	public Rectangle2D.Double getBoundsAsTarget();

	/**
	 * アンカーの座標。
	 */
	public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi);

	/**
	 * (x, y) に最も近いアンカー。対象の外なら null。
	 */
	public GLinkPositionInfo getPointedLinkPosition(double x, double y);

	/**
	 * アンカーを表示する。drawOnlyActive なら lpi のアンカーだけ。
	 */
	public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive);

	/**
	 * Removes what showLinkAnchors displayed.
	 */
	public void hideLinkAnchors();
}
