/*
 * Declares how a linked shape's routing is read, switched between polyline and orthogonal modes
 * and rebuilt; methods take the structure so implementers can reach their owning link.
 */
package jp.caldatra.graphics.draw;

import java.util.Vector;

/**
 * 線のつなぎ方(GLinkedLine.CONNECT_POLICY_DIRECT: 折れ線、CONNECT_POLICY_SQUARE: 直交)を持つ形。
 */
public interface GLinkConnectSchemeOwner {

	/**
	 * Compared against the GLinkedLine CONNECT_POLICY constants.
	 */
	public int getConnectPolicy();

	public void setConnectPolicy(int policy);

	/**
	 * 直交のときの各線分の向き(縦か横か)を今の折れ点の位置から決め直す。
	 */
	public void initLinesDirection();

	/**
	 * 直交のときの各線分の向き(Integer)を設定する。
	 */
	public void setlinesDirection(Vector directions);

	/**
	 * つなぎ方を切り替えられるかどうか。
	 */
	public boolean canTogglePolicy(GStructure structure);

	/**
	 * 折れ線と直交を切り替える。
	 */
	public void toggleConnectPolicy(GStructure structure);

	/**
	 * 直交の線を今の両端に合わせて引き直す。
	 */
	public void reformSquareLines(GStructure structure);

	/**
	 * この形を持つリンク。
	 */
	public GLink getReactionLink(GStructure structure);
}
