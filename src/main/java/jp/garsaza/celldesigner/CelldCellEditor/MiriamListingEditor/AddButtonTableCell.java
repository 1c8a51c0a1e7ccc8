package jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor;

import javax.swing.JTable;

import jp.garsaza.celldesigner.CelldCellEditor.ButtonTableCell;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;

/**
 * Button cell of the MIRIAM listing table that adds a data type row below the row, in the same relation record.
 */
@SuppressWarnings("serial")
public class AddButtonTableCell extends ButtonTableCell {

	private MiriamListingEditorPanel miriamListingEditorPanel;

	public AddButtonTableCell(JTable table, String text, MiriamListingEditorPanel miriamListingEditorPanel) {
		super(table, text);
		this.miriamListingEditorPanel = miriamListingEditorPanel;
	}

	protected void buttonPressed(int row) {
		// The row of the pressed button is passed as is; the panel adds the new data type row
		// below it.
		miriamListingEditorPanel.AddADatatypeRealData(row);
	}
}
