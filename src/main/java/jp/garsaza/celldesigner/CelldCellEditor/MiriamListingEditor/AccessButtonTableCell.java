/*
 * Shows a popup menu of lookup resources for a row's data type and ID when its button is pressed,
 * placed just below the pressed cell.
 */
package jp.garsaza.celldesigner.CelldCellEditor.MiriamListingEditor;

import java.awt.Rectangle;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jp.garsaza.celldesigner.CelldCellEditor.ButtonTableCell;
import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import jp.garsaza.celldesigner.CelldTable.MiriamLstTable.MiriamLstTableModel;
import jp.garsaza.celldesigner.MiriamMainPanel;
import jp.garsaza.celldesigner.miriam.MiriamUtils;

/**
 * Button cell of the MIRIAM listing table that shows the menu of resources where the row's data
 * type and ID can be looked up.
 */
@SuppressWarnings("serial")
public class AccessButtonTableCell extends ButtonTableCell {

	private MiriamListingEditorPanel miriamListingEditorPanel;

	public AccessButtonTableCell(JTable table, String text, MiriamListingEditorPanel miriamListingEditorPanel) {
		super(table, text);
		this.miriamListingEditorPanel = miriamListingEditorPanel;
	}

	protected void buttonPressed(int row) {
		// The view row from ButtonTableCell indexes the panel's data list directly, so the table's
		// rows must keep that list's order.
		String[] aRowData = (String[])miriamListingEditorPanel.getMiriamDatas().get(row);
		String datatype = aRowData[MiriamLstTableModel.iColDtp];
		String strID = aRowData[MiriamLstTableModel.iColId];
		JPopupMenu popMenu = MiriamMainPanel.makePopupMenu(datatype, MiriamUtils.changeMiriamIdFormat(strID, true));
		// When makePopupMenu gives null, the click does nothing.
		if (popMenu == null) {
			return;
		}
		// editingColumn was set by ButtonTableCell when this edit began, so the menu opens at the
		// pressed cell's lower left corner.
		Rectangle cell = table.getCellRect(row, editingColumn, true);
		popMenu.show(table, cell.x, cell.y + cell.height);
	}
}
