/*
 * Interface for every drawable element kept in a GStructure. It covers copying, drawing, bounds
 * for layout and repaint, naming, hit tests, highlighting, popups, and update, which rebuilds the
 * shape after a position or size change.
 */
package jp.caldatra.graphics.draw;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

/**
 * GStructure に置かれる図形要素。
 */
public interface GElement {

	/**
	 * 同じ形の別の要素を作る。名前は写さない。
	 */
	public GElement createCopy();

	public void draw(Graphics2D g2);

	/**
	 * 要素の外枠。返す矩形を変えても要素は変わらない。
	 */
	public Rectangle2D.Double getBounds();

	/**
	 * 描き直しに必要な領域。
	 */
	public Rectangle2D.Double getRepaintBounds();

	public String getName();

	public void setName(String name);

	public boolean inShape(double x, double y);

	/**
	 * 輪郭(枠の線)の上にあるかどうか。
	 */
	public boolean onEdge(double x, double y);

	/**
	 * 範囲選択の矩形に掛かるかどうか。
	 */
	public boolean intersects(Rectangle2D.Double rect);

	public boolean isHighlighted();

	public void setHighlighted(boolean flag);

	public boolean popupAvailable();

	public void showPopup(MouseEvent e, double x, double y, GStructure structure);

	/**
	 * 形を今の位置と大きさに合わせて作り直し、描き直す領域を返す(変化がなければ null)。
	 */
	public Rectangle2D update();
}
