/*
 * Default base for GElement implementations that have no outline and no popup; subclasses override
 * onEdge, popupAvailable or showPopup only when they need them.
 */
package jp.caldatra.graphics.draw;

import java.awt.event.MouseEvent;

/**
 * GElement の共通の基底。ポップアップを持たず、輪郭の判定もしない要素の既定の振る舞いを与える。
 */
public abstract class GElementImpl implements GElement {

	/**
	 * 輪郭を持たない要素では常に false。
	 */
	public boolean onEdge(double x, double y) {
		return false;
	}

	/**
	 * ポップアップを持つ要素が上書きする。
	 */
	public boolean popupAvailable() {
		return false;
	}

	/**
	 * popupAvailable が false の要素では呼ばれない。
	 */
	public void showPopup(MouseEvent e, double x, double y, GStructure structure) {
	}
}
