package jp.garsaza.celldesigner.CelldCellEditor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.CelldEventProcesser.CellDataProcesser;

/**
 * Text editor of one table column. When an edit ends, the new text is handed to the data
 * processer, which keeps the table's data in step.
 */
@SuppressWarnings("serial")
public class TextCellEditor extends DefaultCellEditor {

	private int column;
	private CellDataProcesser processer;
	private int editingRow = -1;

	public TextCellEditor(int column, JTextField textField, CellDataProcesser processer) {
		super(textField);
		this.column = column;
		this.processer = processer;
		// One click starts editing instead of the default two.
		setClickCountToStart(1);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		editingRow = row;
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public boolean stopCellEditing() {
		// The value and row are read before the edit ends. The processer is told only when the
		// stop succeeded and a row was set.
		Object value = getCellEditorValue();
		int row = editingRow;
		boolean stopped = super.stopCellEditing();
		if (stopped && row >= 0) {
			processer.UpdateTableRealData(row, column, value);
		}
		return stopped;
	}
}
