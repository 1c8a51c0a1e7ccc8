/*
 * Builds a two-column JTable, Overlay and SpeciesName, backed by a SpeciesTableModel that receives
 * this table, the row data and the column names. The constructor fills COL_LIST and COL_NAMES
 * before setting the model, and TableInit runs last because setColumnWidth reads columns 0 and 1
 * from the column model, which must hold at least two columns by then.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * OverlaySettingDialog dialog上に表示される、Table(OverlayとSpecies)を作成します。
 * SpeciesTableは、親となるdialogとのデータのやり取りのため、そのparentとの関連付けを行っています。
 */
class SpeciesTable extends JTable {
	
	// 親ダイアログ
	private OverlaySettingDialog parent;

	private Object[][] data;
	
	protected Object[] COL_NAMES;

	protected Object[] COL_LIST;

	/**
	 * Column indexes, in the same order as the names from makeColName.
	 */
	public static final int OVERRAY = 0; // overlay
	public static final int SPECIESNAME = 1; // species name

	//セルの列名の作成
	protected Object[] makeColName() {

		Object[] colName = new Object[2];

		colName[0] = "Overlay";
		colName[1] = "SpeciesName";

		return colName;
	}
	
	//各列のコンポーネントの作成
	protected Object[] makeColList() {

		Object[] colList = new Object[2];

		colList[0] = new JTextField();
		colList[1] = new JTextField();

		return colList;
	}
	
	

	/**
	 * SpeciesTableのコンストラクタ
	 * @param parent 親ダイアログ
	 * @param data Tableに位置するデータ
	 */
	public SpeciesTable(OverlaySettingDialog  parent, Object[][] data)
	{
		 
		this.parent  = parent;
		
		// セル関連
		COL_LIST = makeColList();
		COL_NAMES = makeColName();
			
		//モデルの設定
		setModel(new SpeciesTableModel(this, data, COL_NAMES));
		
		//テーブルの初期設定
		TableInit();
	}
	
		
	//テーブルの表示設定を行う
	protected void TableInit() {

		// Automatic resizing is off so the preferred widths of 130 and 250 are kept rather than
		// stretched to the table width.
		setAutoResizeMode(AUTO_RESIZE_OFF);

		setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);//一つの行だけ選択可能

		setColumnWidth();

		getTableHeader().setReorderingAllowed(true); //列の並べ替えを許可

		getTableHeader().setResizingAllowed(true); //ヘッダーの境界のドラッグによる列幅の変更を許可

	}
	

	/**
	 * 各列の推奨幅を設定します。
	 */
	private void setColumnWidth()
	{
		getColumnModel().getColumn(0).setPreferredWidth(130);

		getColumnModel().getColumn(1).setPreferredWidth(250);

	}
	
		
}
