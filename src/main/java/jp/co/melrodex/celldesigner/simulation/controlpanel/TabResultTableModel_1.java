package jp.co.melrodex.celldesigner.simulation.controlpanel;

import javax.swing.table.DefaultTableModel;

/**
 * TabResultTableModelのクラスです。<br>
 * overlayモードのTabResultTableの付随させるモデルです。
 * Column 0 (Overlay) is a check box, the only editable column.
 */
class TabResultTableModel_1 extends DefaultTableModel {
	/**
	 * モデルを生成します。
	 * @param data 表に表示するデータ
	 */
	public TabResultTableModel_1(TabResultTable parent, Object[][] data, Object[] names) {
		super(data, names);
	}

	/**
	 * Boolean makes JTable draw and edit the Overlay column as a check box; other columns use the
	 * default renderer.
	 */
	public Class getColumnClass(int column) {
		return column == TabResultTable.OVERRAY ? Boolean.class : Object.class;
	}

	/**
	 * All other columns are read-only.
	 */
	public boolean isCellEditable(int row, int column) {
		return column == TabResultTable.OVERRAY;
	}
}
