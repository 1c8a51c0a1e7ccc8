/*
 * Interface for framed elements that draw a GFramedShape and can be linked, contained and grouped.
 * Frame size and inner position are kept per view number, and changeView selects the current view.
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;

/**
 * 枠の中に GFramedShape を描く要素(化学種など)。表示の種類(view)ごとに大きさと入れ物の中での位置を持つ。
 */
public interface GAtom extends GFramed, GLinkTarget, GContainerTarget, GGroupTarget {

	public GFramedShape getGFramedShape();

	public void setGFramedShape(GFramedShape framedShape);

	public int getCurrentView();

	public String getCurrentViewString();

	public void changeView(Integer view);

	public Point2D.Double getFrameSize(int view);

	public void setFrameSize(int view, double width, double height);

	public void setInnerPosition(int view, Point2D.Double innerPosition);
}
