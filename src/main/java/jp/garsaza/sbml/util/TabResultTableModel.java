package jp.garsaza.sbml.util;

import javax.swing.table.DefaultTableModel;

/**
 * Model of the id replacing table (InnerTable): old id, name and new id of each element. Only
 * the new id can be edited.
 */
class TabResultTableModel extends DefaultTableModel {
	public TabResultTableModel(InnerTable parent, Object[][] data, Object[] names) {
		super(data, names);
	}

	/**
	 * The old id and name stay read-only, so each row keeps pointing at its element.
	 */
	public boolean isCellEditable(int row, int column) {
		return column == InnerTable.NEW_ID;
	}
}
