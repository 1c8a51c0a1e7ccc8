/*
 * Interface for elements that sit inside a GContainer. Each holds a reference to its container, a
 * position relative to it, and a flag for being highlighted as that container's target.
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;

/**
 * GContainer の中に入れられる要素。入れ物の中での相対位置を持つ。
 */
public interface GContainerTarget {

	public GContainer getContainer();

	public void setContainer(GContainer container);

	/**
	 * 入れ物の位置からの相対位置。入れ物がなければ null のこともある。
	 */
	public Point2D.Double getInnerPosition();

	public void setInnerPosition(Point2D.Double innerPosition);

	/**
	 * 入れ物の中身として強調表示されているかどうか。
	 */
	public boolean isHighlightedAsTarget();

	public void setHighlightedAsTarget(boolean flag);
}
