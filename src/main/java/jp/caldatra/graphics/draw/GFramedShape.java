/*
 * Interface for shapes drawn to fit a frame. updateShape rebuilds the shape for a position and
 * size and returns its area. getPointedLinkPosition finds the link anchor under a point, and
 * getCoordinatesOfLinkPosition turns such an anchor back into coordinates.
 */
package jp.caldatra.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 枠(位置と大きさ)に合わせて描かれる形。GAtom などが持つ。
 */
public interface GFramedShape {

	public GFramedShape createCopy();

	/**
	 * 枠に合わせて形を作り直し、形の領域を返す。
	 */
	public Rectangle2D.Double updateShape(double x, double y, double width, double height);

	/**
	 * @param state 1 が通常、2 が編集補助、3 が強調表示
	 */
	public void drawShape(Graphics2D g2, int state);

	public boolean inShape(double x, double y);

	/**
	 * 輪郭上の点(線をつなぐ位置を探すのに使う)。
	 */
	public Point2D.Double[] getEdgePoints();

	public double getLineWidth();

	public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive);

	public void hideLinkAnchors();

	public GLinkPositionInfo getPointedLinkPosition(double x, double y);

	public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi);
}
