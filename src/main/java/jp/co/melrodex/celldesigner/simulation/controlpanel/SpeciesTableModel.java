package jp.co.melrodex.celldesigner.simulation.controlpanel;

import javax.swing.table.DefaultTableModel;

/**
 * SpeciesTableのモデルです。
 * Column 0 (Overlay) is a check box, the only editable column; column 1 is the name.
 */
class SpeciesTableModel extends DefaultTableModel {
	public SpeciesTableModel(SpeciesTable parent, Object[][] data, Object[] names) {
		super(data, names);
	}

	/**
	 * Boolean for column OVERRAY makes JTable draw and edit it as a check box.
	 */
	public Class getColumnClass(int column) {
		return column == SpeciesTable.OVERRAY ? Boolean.class : Object.class;
	}

	/**
	 * All other columns, including the name, are read-only.
	 */
	public boolean isCellEditable(int row, int column) {
		return column == SpeciesTable.OVERRAY;
	}
}
