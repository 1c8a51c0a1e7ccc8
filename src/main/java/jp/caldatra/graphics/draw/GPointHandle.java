/*
 * Keeps an 8x8 resize handle attached to the point of a GPointed. updateRect reads that point and
 * places the handle's rect around it according to the inherited location code.
 */
package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;

/**
 * GPointed の点の位置に合わせて配置される GResizeHandle。
 */
public class GPointHandle extends GResizeHandle {

	/*
	 * Fields
	 */

	// リサイズ対象 Object
	private GPointed pointed = null;

	/*
	 * Constructor
	 */

	/**
	 * コンストラクタ。
	 * リサイズ対象になる GPointed を渡す。
	 */
	public GPointHandle(GPointed pointed) {
		this.pointed = pointed;
	}

	/*
	 * Getter
	 */

	/**
	 * Getter。リサイズ対象になる GPointed を返す。
	 */
	public GPointed getOwner() {
		return pointed;
	}

	/*
	 * Methods
	 */

	/**
	 * Point の位置に従って rect の位置(領域)を変更する。
	 */
	public void updateRect() {
		// A null owner or a location outside 1 to 9 leaves rect unchanged. Codes 1 to 4 place a
		// corner of the square on the point, 5 to 8 centre one edge on it, and 9 centres the whole
		// square: a point of (20,20) gives (16,16,8,8).
		if (pointed != null) {
			Point2D.Double point = pointed.getPoint();
			switch (location) {
			case 1:
				rect.setFrame(point.x, point.y, 8.0, 8.0);
				break;
			case 2:
				rect.setFrame(point.x - 8.0, point.y, 8.0, 8.0);
				break;
			case 3:
				rect.setFrame(point.x, point.y - 8.0, 8.0, 8.0);
				break;
			case 4:
				rect.setFrame(point.x - 8.0, point.y - 8.0, 8.0, 8.0);
				break;
			case 5:
				rect.setFrame(point.x - 4.0, point.y, 8.0, 8.0);
				break;
			case 6:
				rect.setFrame(point.x - 8.0, point.y - 4.0, 8.0, 8.0);
				break;
			case 7:
				rect.setFrame(point.x, point.y - 4.0, 8.0, 8.0);
				break;
			case 8:
				rect.setFrame(point.x - 4.0, point.y - 8.0, 8.0, 8.0);
				break;
			case 9:
				rect.setFrame(point.x - 4.0, point.y - 4.0, 8.0, 8.0);
				break;
			}
		}
	}
}
