package jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import jp.garsaza.celldesigner.CelldTable.MiriamLstTable.MiriamLstTableModel;
import jp.garsaza.celldesigner.miriam.MIRIAM;

/**
 * Combo box editor of the Relation column: the MIRIAM relations. A chosen relation is handed to
 * the panel, which sets it on every row of the record.
 */
@SuppressWarnings("serial")
public class RelationComboCellEditor extends DefaultCellEditor {

	private MiriamListingEditorPanel miriamListingEditorPanel;
	private int editingRow = -1;

	/**
	 * @param miriamListingEditorPanel the panel told of edits; null for an editor used only for
	 *     its list
	 */
	public RelationComboCellEditor(MiriamListingEditorPanel miriamListingEditorPanel) {
		super(new JComboBox(new Vector<String>(MIRIAM.vectEnumerationRelationOfMIRIAM)));
		this.miriamListingEditorPanel = miriamListingEditorPanel;
	}

	/**
	 * The first non-blank relation of the list, or "" when there is none.
	 */
	public String getFirstValidDataInListbox() {
		JComboBox combo = (JComboBox)getComponent();
		for (int i = 0; i < combo.getItemCount(); i++) {
			Object item = combo.getItemAt(i);
			if (item != null && !item.toString().trim().equals("")) {
				return item.toString();
			}
		}
		return "";
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		editingRow = row;
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public boolean stopCellEditing() {
		Object value = getCellEditorValue();
		int row = editingRow;
		boolean stopped = super.stopCellEditing();
		if (stopped && miriamListingEditorPanel != null && row >= 0) {
			miriamListingEditorPanel.UpdateTableRealData(row, MiriamLstTableModel.iColRel, value);
		}
		return stopped;
	}
}
