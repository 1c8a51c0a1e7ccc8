package jp.co.melrodex.celldesigner.simulation.controlpanel;

import javax.swing.table.DefaultTableModel;

/**
 * TabResultTableModelのクラスです。<br>
 * TabResultTableの付随させるモデルです。
 * 
 */

class TabResultTableModel_2 extends DefaultTableModel{
	private TabResultTable parent;
	private Object[][] data;
	
	protected Object COL_NAMES[];
	
	
	/**
	 * モデルを生成します。
	 * @param data 表に表示するデータ
	 */
	public TabResultTableModel_2(TabResultTable parent, Object[][] data, Object[] names) {
	    super(data,names);
	    this.parent = parent;
	}
	
	/**
	 * 
	 * テーブルで編集が許可されるかを設定します。<br>
	 * 全てのセルは編集不可です。
	 * @param row 行
	 * @param column 列
	 * @return 常にfalse
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
	    // Results are view only, so double-clicking a row never starts an edit and selection works
	    // for Show Graph.
	    return false;
	}
}
