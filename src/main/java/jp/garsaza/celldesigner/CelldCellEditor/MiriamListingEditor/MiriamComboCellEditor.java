package jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;

/**
 * Combo box editor of a column of the MIRIAM listing table. A chosen item is handed to the panel
 * with the row and the column.
 */
@SuppressWarnings("serial")
public class MiriamComboCellEditor extends DefaultCellEditor {

	private MiriamListingEditorPanel miriamListingEditorPanel;
	private int column;
	private int editingRow = -1;

	/**
	 * @param miriamListingEditorPanel the panel told of edits; null for an editor used only for
	 *     its list
	 */
	protected MiriamComboCellEditor(JComboBox combo, int column, MiriamListingEditorPanel miriamListingEditorPanel) {
		super(combo);
		this.column = column;
		this.miriamListingEditorPanel = miriamListingEditorPanel;
	}

	/**
	 * The first non-blank item of the list, or "" when there is none.
	 */
	public String getFirstValidDataInListbox() {
		JComboBox combo = (JComboBox)getComponent();
		for (int i = 0; i < combo.getItemCount(); i++) {
			Object item = combo.getItemAt(i);
			// Null and blank items, such as an empty first entry, are skipped.
			if (item != null && !item.toString().trim().equals("")) {
				return item.toString();
			}
		}
		return "";
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		// The row is kept for stopCellEditing.
		editingRow = row;
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public boolean stopCellEditing() {
		// The value and row are read before the edit is stopped. The panel is told only when the
		// stop succeeded and a row is known.
		Object value = getCellEditorValue();
		int row = editingRow;
		boolean stopped = super.stopCellEditing();
		if (stopped && miriamListingEditorPanel != null && row >= 0) {
			miriamListingEditorPanel.UpdateTableRealData(row, column, value);
		}
		return stopped;
	}
}
