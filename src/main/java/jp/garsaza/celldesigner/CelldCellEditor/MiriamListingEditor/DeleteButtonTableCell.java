package jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor;

import javax.swing.JTable;

import jp.garsaza.celldesigner.CelldCellEditor.ButtonTableCell;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;

/**
 * Button cell of the MIRIAM listing table that deletes the whole relation record the row belongs to.
 */
@SuppressWarnings("serial")
public class DeleteButtonTableCell extends ButtonTableCell {

	private MiriamListingEditorPanel miriamListingEditorPanel;

	public DeleteButtonTableCell(JTable table, String text, MiriamListingEditorPanel miriamListingEditorPanel) {
		super(table, text);
		this.miriamListingEditorPanel = miriamListingEditorPanel;
	}

	protected void buttonPressed(int row) {
		// The row of the pressed button is passed as is; the panel removes every row of that
		// record.
		miriamListingEditorPanel.RemoveARelationRealData(row);
	}
}
