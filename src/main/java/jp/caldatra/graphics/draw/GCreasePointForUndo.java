/*
 * Every drawing, bounds, hit-test, name, highlight and update call is forwarded to the wrapped
 * point. The record therefore has no geometry of its own, and changes to the original show through
 * it.
 */
package jp.caldatra.graphics.draw;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * 折れ点の追加・削除を取り消すための記録。GStructure に追加・削除の要素として渡され、
 * 元の折れ点(original)を持ち主の線の index 番目に戻す・取り除く。paramMap は削除したときに
 * 線が外した付属物(取り消しで戻すもの)、processnodeIndex は反応の中心の位置の前後の値。
 * 描画と位置の問い合わせは元の折れ点に任せる。
 */
public class GCreasePointForUndo extends GElementImpl {

	private GCreasePoint original;

	private int index;

	private Map paramMap;

	/**
	 * Both process node indices are -1 until a setter is called, because the constructor does not
	 * take them.
	 */
	private int oldProcessnodeIndex = -1;

	private int newProcessnodeIndex = -1;

	public GCreasePointForUndo(GCreasePoint original, int index, Map paramMap) {
		this.original = original;
		this.index = index;
		this.paramMap = paramMap;
	}

	public GCreasePoint getOriginal() {
		return original;
	}

	/**
	 * 持ち主の線の中での折れ点の番号。
	 */
	public int getIndex() {
		return index;
	}

	public Map getParamMap() {
		return paramMap;
	}

	public int getOldProcessnodeIndex() {
		return oldProcessnodeIndex;
	}

	public void setOldProcessnodeIndex(int index) {
		this.oldProcessnodeIndex = index;
	}

	public int getNewProcessnodeIndex() {
		return newProcessnodeIndex;
	}

	public void setNewProcessnodeIndex(int index) {
		this.newProcessnodeIndex = index;
	}

	public GElement createCopy() {
		// The copy refers to the same original point and the same map rather than clones, so both
		// records act on one crease point. The process node indices are copied field by field
		// because the constructor does not accept them.
		GCreasePointForUndo copy = new GCreasePointForUndo(original, index, paramMap);
		copy.oldProcessnodeIndex = oldProcessnodeIndex;
		copy.newProcessnodeIndex = newProcessnodeIndex;
		return copy;
	}

	public void draw(Graphics2D g2) {
		original.draw(g2);
	}

	public Rectangle2D.Double getBounds() {
		return original.getBounds();
	}

	public Rectangle2D.Double getRepaintBounds() {
		return original.getRepaintBounds();
	}

	public String getName() {
		return original.getName();
	}

	public void setName(String name) {
		original.setName(name);
	}

	public boolean inShape(double x, double y) {
		return original.inShape(x, y);
	}

	public boolean intersects(Rectangle2D.Double rect) {
		return original.intersects(rect);
	}

	public boolean isHighlighted() {
		return original.isHighlighted();
	}

	public void setHighlighted(boolean flag) {
		original.setHighlighted(flag);
	}

	/**
	 * Updating the record updates the original point's square and returns that point's repaint
	 * area.
	 */
	public java.awt.geom.Rectangle2D update() {
		return original.update();
	}
}
