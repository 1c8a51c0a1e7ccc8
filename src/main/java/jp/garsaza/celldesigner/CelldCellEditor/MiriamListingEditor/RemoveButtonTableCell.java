/*
 * Removes the data type row of the pressed button by handing its row to the panel. ButtonTableCell
 * stops the cell edit before calling buttonPressed, so the panel can delete the row being edited.
 */
package jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor;

import javax.swing.JTable;

import jp.garsaza.celldesigner.CelldCellEditor.ButtonTableCell;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;

/**
 * Button cell of the MIRIAM listing table that removes the data type row.
 */
@SuppressWarnings("serial")
public class RemoveButtonTableCell extends ButtonTableCell {

	private MiriamListingEditorPanel miriamListingEditorPanel;

	public RemoveButtonTableCell(JTable table, String text, MiriamListingEditorPanel miriamListingEditorPanel) {
		super(table, text);
		this.miriamListingEditorPanel = miriamListingEditorPanel;
	}

	protected void buttonPressed(int row) {
		miriamListingEditorPanel.RemoveADatatypeRealData(row);
	}
}
