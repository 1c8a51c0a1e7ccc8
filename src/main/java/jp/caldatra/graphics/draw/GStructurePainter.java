package jp.caldatra.graphics.draw;

import java.awt.geom.Rectangle2D;

/**
 * GStructure の再描画要求を受け取る。
 */
public interface GStructurePainter {

	/**
	 * @param logicalbounds 再描画が必要な論理座標の領域
	 */
	public void needsRepaint(Rectangle2D logicalbounds);

	/**
	 * @param drawselected 選択表示も描き直すかどうか
	 */
	public void needsRepaint(Rectangle2D logicalbounds, boolean drawselected);
}
