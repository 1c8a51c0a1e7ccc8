/*
 * Callback interface for changes in a GStructure: creation, addition and removal of elements
 * singly or in batches, selection, moves, resizes, pastes, and paired began/ended notifications.
 * Implementers that need only some callbacks can extend GStructureAdapter.
 */
package jp.caldatra.graphics.draw;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * GStructure の変化を受け取る。GStructure.notifyChange が変化の種類ごとに呼ぶ。
 */
public interface GStructureListener {

	public void eventGroupBegan(GElement element);

	public void eventGroupEnded(GElement element);

	public void elementCreated(GElement element);

	public void elementAdded(GElement element);

	public void elementRemoved(GElement element);

	public void elementsAdded(Vector elements);

	public void elementsRemoved(Vector elements);

	/**
	 * Additions and removals that occur together arrive in one call rather than as two.
	 */
	public void elementsAddedAndRemoved(Vector added, Vector removed);

	public void elementSelected(GElement element);

	/**
	 * 選択中の要素すべてを受け取る。
	 */
	public void elementsSelected(Vector elements);

	public void elementDeselected(GElement element);

	/**
	 * 選択一覧が作り直されたときに呼ばれる。
	 */
	public void resetList(Vector selected);

	/**
	 * @param prevpoint 移動前の位置
	 */
	public void elementMoved(GElement element, Point2D.Double prevpoint);

	/**
	 * @param prevpoints 移動前の位置の一覧
	 */
	public void elementMoved(GElement element, Vector prevpoints);

	/**
	 * @param prevpoints elements と同じ順の移動前の位置
	 */
	public void elementsMoved(Vector elements, Vector prevpoints);

	/**
	 * @param prevbounds 大きさ変更前の枠
	 */
	public void elementResized(GElement element, Rectangle2D.Double prevbounds);

	/**
	 * Carries the pasted elements together with the canvas size after pasting.
	 */
	public void elementsPasted(Vector elements, Dimension newCanvasSize);

	public void reformSquareLinesBegan(GElement element);

	public void reformSquareLinesEnded(GElement element);

	/**
	 * @param directions 変更前と変更後の向き(Integer)
	 */
	public void squareLinesDirectionChanged(GElement element, Vector directions);
}
