/*
 * Wraps JTable's edit-cancel and edit-stop handlers so outside code can discard or commit the
 * current cell edit.
 */
package jp.garsaza.celldesigner.CelldTable;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;

/**
 * <PRE>
 * MiriamListingTable
 * 
 * 編集の取り消し・確定を外部から呼び出せるJTable.
 * </PRE>
 */

public class MiriamListingTable extends JTable {

	/**
	 * 編集の取り消し・確定に関するメソッド.
	 */
	public void cancelEditing(ChangeEvent ce) {
		this.editingCanceled(ce);
	}

	public void stopEditing(ChangeEvent ce) {
		try {
			// Exceptions thrown while committing are swallowed, so callers are not told when a
			// commit fails.
			this.editingStopped(ce);
		} catch (Exception e) {
			// 特にここでは何もしない.　失敗するときは失敗するでいい
		}
	}
}
