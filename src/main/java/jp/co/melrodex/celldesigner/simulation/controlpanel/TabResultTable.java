/*
 * Shows one row per simulation result in a single-selection JTable whose columns depend on overlay
 * mode. Overlay mode uses three columns (overlay flag, parameter information, file name) on a
 * TabResultTableModel_1. Otherwise the table uses two columns on TabResultTableModel_2, whose
 * cells cannot be edited. The constructor fixes the mode, the column names and the model before
 * TableInit runs. TableInit then sets the column widths for that same layout.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * TabResultTableのクラスです。
 * Result全ての行情報を格納します。
 * 
 *
 */
class TabResultTable extends JTable{
	private TabResult parent;
	private Object[][] data;
	
	protected Object COL_NAMES[];
	
	private boolean isOverlayMode;
	
	protected Object COL_LIST[];
    /** overlayから何列目の情報を取得するかの指定 */
    public static final int OVERRAY = 0;
    /**
     * Column indexes in the overlay layout. Without overlay, the parameter and file name columns
     * sit one position further left, at 0 and 1.
     */
    public static final int PARAMETER_INFO = 1;
    public static final int SAVE_FILE_NAME = 2;
	
    
	public boolean isOverlayMode() {
		return isOverlayMode;
	}

	public void setOverlayMode(boolean isOverlayMode) {
		this.isOverlayMode = isOverlayMode;
	}

	

	/**
	 * TabResultTableの列の1の名前を自動に作成します。
	 * @return TabResultTableの文字列の配列
	 */
	protected Object[] makeColName_1(){
	    
		Object[] colName = new Object[3];
		
		colName[0] = "Overlay";
		colName[1] = "Parameter Information";
		colName[2] = "File Name";

		return colName;
	}
	
	/**
	 * TabResultTableの列の2の名前を自動に作成します。
	 * @return TabResultTableの文字列の配列
	 */
	protected Object[] makeColName_2(){
	    
		Object[] colName = new Object[2];
		
		colName[0] = "Parameter Information";
		colName[1] = "File Name";
		
		return colName;
	}

	/**
	 * TabResultTableの列の種類を自動に作成します。
	 * @return TabResultTableの列のコンポーネントの配列
	 */
	protected Object[] makeColList_1(){
	    
		Object[] colList = new Object[3];
		
		colList[0] = new JTextField();
		colList[1] = new JTextField();
		colList[2] = new JTextField();
		
		return colList;
	}
	
	/**
	 * TabResultTableの列の種類を自動に作成します。
	 * @return TabResultTableの列のコンポーネントの配列
	 */
	protected Object[] makeColList_2(){
	    
		Object[] colList = new Object[2];
		
		colList[0] = new JTextField();
		colList[1] = new JTextField();
		
		return colList;
	}
	
	/**
	 * 列名を設定して、TabResultTableを生成します。
	 * @param data 表に表示するデータ
	 */
	public TabResultTable(TabResult parent, Object[][] data, boolean isOverlayMode) {
	    super();

	    this.parent = parent;
	    this.isOverlayMode = isOverlayMode;
	    
	    // The mode is fixed at construction; TabResult builds a new table on reload to switch
	    // layouts.
	    if(isOverlayMode){
			//列の名前を決定する
			this.COL_LIST = makeColList_1();
			this.COL_NAMES = makeColName_1();
			//M対Vのコントロールを設定する
			setModel(new TabResultTableModel_1(this, data, COL_NAMES));
	    }else{
			//列の名前を決定する
			this.COL_LIST = makeColList_2();
			this.COL_NAMES = makeColName_2();
			//M対Vのコントロールを設定する
			setModel(new TabResultTableModel_2(this, data, COL_NAMES));	    	
	    }

	    //表を初期化します
		TableInit();
	}
	
	/**
	 * 表を初期化します。
	 */
	protected void TableInit(){
	    
	    //--------------------------------------
	    //A.テーブルのプロパティを設定します。
	    //--------------------------------------
	    //1)自動リサイズオフ	
		setAutoResizeMode(AUTO_RESIZE_OFF);
		//2)複数選択を許可しません。
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //3)列幅を設定します
        if(isOverlayMode){
        	// The width methods address columns by index, so they must match the model chosen in
        	// the constructor. setColumnWidth1 reads column 2, which exists only in the
        	// three-column layout.
        	setColumnWidth1();
        }else{
        	setColumnWidth2();
        }
		//4)リオーダリングを許可	
		getTableHeader().setReorderingAllowed(true);
		//5)リサイズを許可
		getTableHeader().setResizingAllowed(true);
		
	}
	
	/**
	 * overlayモードの列幅を設定します。
	 */
    private void setColumnWidth1() {
        //Overlay
        getColumnModel().getColumn(0).setPreferredWidth(50);
        //Parameter Information
        getColumnModel().getColumn(1).setPreferredWidth(200);
        //File Name
        getColumnModel().getColumn(2).setPreferredWidth(200);
    }	

	/**
	 * 非overlayモードの列幅を設定します。
	 */
    private void setColumnWidth2() {
        //Parameter Information
        getColumnModel().getColumn(0).setPreferredWidth(200);
        //File Name
        getColumnModel().getColumn(1).setPreferredWidth(250);
    }
}
