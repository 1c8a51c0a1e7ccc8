package jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import jp.garsaza.celldesigner.CelldTable.MiriamLstTable.MiriamLstTableModel;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.miriam.MiriamUtils;

/**
 * Combo box editor of the DataType column: the data type names of the MIRIAM catalogue. A chosen
 * name is handed to the panel.
 */
@SuppressWarnings("serial")
public class DatatypeComboCellEditor extends DefaultCellEditor {

	private MiriamListingEditorPanel miriamListingEditorPanel;
	private int editingRow = -1;

	/**
	 * @param miriamListingEditorPanel the panel told of edits; null for an editor used only for
	 *     its list
	 */
	public DatatypeComboCellEditor(MiriamListingEditorPanel miriamListingEditorPanel) {
		super(new JComboBox(MiriamUtils.getNamesOfMIRIAM(MainWindow.getInstanceOfMIRIAM())));
		this.miriamListingEditorPanel = miriamListingEditorPanel;
	}

	/**
	 * The first non-blank data type name of the list, or "" when there is none.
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
			miriamListingEditorPanel.UpdateTableRealData(row, MiriamLstTableModel.iColDtp, value);
		}
		return stopped;
	}
}
