/*
 * Shows the simulation results as a table with three buttons above it, one row per entry of
 * listOfResult in list order. Show Graph draws through the parent window. In overlay mode it draws
 * the results checked in column 0 together with the stored species flags; otherwise it draws only
 * the selected row's result. Writing exports one species or flux value from every result into a
 * text file, using the name selected in the result panel's species table. isOverlayMode decides
 * both the table's columns and the Show Graph path. reload rebuilds the table from the current
 * mode.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;
import jp.co.melrodex.celldesigner.simulation.viewparts.SimFileFilter;
import jp.garsaza.sbml.util.SBMLPanelLists;

/**
 * TabResultのクラスです。
 * Simulation用のTabResultのクラスです。<br>
 * 実行結果の入力スペースを定義したクラスです。
 *
 */
public class TabResult extends JPanel {

	/**
	 * Owning window. It supplies the SimulationResultPanel, the species data and the drawing calls
	 * that the button actions use.
	 */
	private ControlPanelMainWindow parent;
	private OverlaySettingDialog settingsDialog;
	private SBMLPanelLists sbmlPanelLists;
	private JButton buttonShowGraph;
	private JButton buttonSetting;
	private JButton buttonWriting;
	/**
	 * Replaced by createCenterPanel on every reload, so any reference held to an older table goes
	 * stale.
	 */
	private TabResultTable resultTabel;
	private JScrollPane resultTabelScrool;
	//複数結果データ
	private ArrayList listOfResult;
	//overlayモード指定	
	private boolean isOverlayMode = false;
	
	//overlay用の species selectedの配列
	private Boolean[] listOfOverlayedSpecies = null;
	
	/**
	 * TabResultを生成します。
	 */
	public TabResult(ControlPanelMainWindow parent, SBMLPanelLists sbmlPanelLists, ArrayList listOfResult) {
		super();
		this.sbmlPanelLists = sbmlPanelLists;
		this.listOfResult = listOfResult;
		this.parent = parent;
		// Construction errors are printed and swallowed, leaving a partly built panel instead of
		// an exception for the caller.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder("Results"));
		
		//入力スペースの上部パネルの作成
		createNorthPanel();
		
		//入力スペースのメインパネルの作成
		createCenterPanel();
	
	}
	
	/**
	 * 上部パネルを作成します。
	 */
	private void createNorthPanel(){
		JPanel innerNorthPanel = new JPanel( new BorderLayout() );	// 上部パネル
		buttonShowGraph = new JButton("Show Graph");
		buttonShowGraph.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonShowGraph_actionPerformed(e);				
			}
		});
		// Show Graph and Writing start disabled and are turned on through setShowButton and
		// setWritingButton. Overlay Setting starts enabled until setOverlayMode sets its state.
		buttonShowGraph.setEnabled(false);

		buttonSetting = new JButton("Overlay Setting");
		buttonSetting.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonSetting_actionPerformed(e);				
			}
		});
		buttonWriting = new JButton("Writing");
		buttonWriting.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonWriting_actionPerformed(e);				
			}
		});
		buttonWriting.setEnabled(false);

		JPanel innerPanel = new JPanel();
		innerPanel.add(buttonShowGraph);
		innerPanel.add(buttonSetting);
		innerPanel.add(buttonWriting);
		
		//上部パネルに位置を指定しboxを張り付け
		innerNorthPanel.add(innerPanel, BorderLayout.WEST);
		//上部パネルを基幹パネルに張り付け
		this.add(innerNorthPanel, BorderLayout.NORTH);

	}
	/**
	 * 中央パネルを作成します。
	 */
	private void createCenterPanel(){
		//入力スペースのメインパネルの作成
		//スクロールパネルを取得
		resultTabelScrool = new JScrollPane();
		// The table reads isOverlayMode and the current result list at this moment. setOverlayMode
		// therefore has to be called before reload for the column layout to match the mode.
		resultTabel = new TabResultTable(this, getData(), isOverlayMode);
		resultTabelScrool.getViewport().add(resultTabel, null);
		
		this.add(resultTabelScrool, BorderLayout.CENTER);
	}
	
	private void buttonShowGraph_actionPerformed(ActionEvent e){
		// Continues only when the Overlay Setting button is enabled, which setOverlayMode ties to
		// overlay mode, or when a table row is selected. Otherwise the click does nothing.
		if( buttonSetting.isEnabled() || resultTabel.getSelectedRow() >= 0){
		}else{
			return;
		}
		
		if(isOverlayMode){
			//Overlayモードの場合;

			//overlayモードで選択されたspeciesの配列
			if(listOfOverlayedSpecies == null){
				// On the first overlay draw with no stored species flags, a dialog is created only
				// to read its initial list. The first element of each entry becomes that species'
				// Boolean flag.
				settingsDialog = new OverlaySettingDialog(this, parent);
				ArrayList listOfVOverlayedSpecies = settingsDialog.getListOfOriginOverlay();
				listOfOverlayedSpecies = new Boolean[listOfVOverlayedSpecies.size()];
				for(int i = 0; i < listOfVOverlayedSpecies.size(); i++){
					ArrayList data = (ArrayList)listOfVOverlayedSpecies.get(i);
					listOfOverlayedSpecies[i] = (Boolean)data.get(0);
				}
			}
			
			//tableにあるチェックボックスを対象にする	
			ArrayList listOfOverlayedResults = getListOfOverlayedResults();
			// Column 0 of each table row holds the overlay check value, so target[i] says whether
			// result i is drawn.
			Boolean [] target = new Boolean[listOfOverlayedResults.size()];
			for(int i = 0; i < listOfOverlayedResults.size(); i++){
				ArrayList data = (ArrayList)listOfOverlayedResults.get(i);
				target[i] = (Boolean)data.get(0);
			}
				
			// Without a result panel, the flags passed are true, false, false, false. This is the
			// same order in which the other branch passes the species, compartment, parameter and
			// flux selections.
			if(parent.getSrp() == null){
				parent.calcAndDrawLoadResultImage(target, listOfOverlayedSpecies, true, false, false, false, true);
			}else{
				parent.calcAndDrawLoadResultImage(target, listOfOverlayedSpecies,
						parent.getSrp().getCheckSpeciesSelected(), parent.getSrp().getCheckCompartmentSelected(), parent.getSrp().getCheckParameterSelected(), 
						parent.getSrp().getCheckFluxSelected(), true);
			}
		}else{
			//非Overlayモードの場合;
			SBMLResults result = (SBMLResults)listOfResult.get(resultTabel.getSelectedRow());
			// The selected row index is used directly as the result index. This holds because
			// getData emits one row per result in list order and the table allows only a single
			// selection.
			if(parent.getSrp() == null){
				parent.calcAndDrawLoadResultImage(result, true, false, false, false);
			}else{
				parent.calcAndDrawLoadResultImage(result, parent.getSrp().getCheckSpeciesSelected(), parent.getSrp().getCheckCompartmentSelected(), parent.getSrp().getCheckParameterSelected(), parent.getSrp().getCheckFluxSelected());
			}
		}
	}


	private void buttonSetting_actionPerformed(ActionEvent e){
		// The dialog is reused across clicks, and reload refreshes it before it is shown again.
		// setCloseOverlaySetting clears it, so the next click builds a new one.
		if(settingsDialog == null){
			settingsDialog = new OverlaySettingDialog(this, parent);
			settingsDialog.setVisible(true);
		}else{
			settingsDialog.reload();
			settingsDialog.setVisible(true);
		}
	}
	
	public void setOverlaySettingDialog(OverlaySettingDialog dialog){
		this.settingsDialog = dialog;		
	}
	
	/**
	 * ファイルの出力ボタンのアクションです。
	 * @param e			ActionEvent
	 */
	private void buttonWriting_actionPerformed(ActionEvent e){
		// Export needs the result panel and at least one selected row in its species table;
		// otherwise it returns without opening a file chooser.
		SimulationResultPanel srp = parent.getSrp();	
		if(srp == null){
			return;
		}
		
		//spanResultPanel からSpeciesListPanelを取得。
		SpeciesListPanel slp = srp.getSpeciesListPanel();
		//SpeciesListPanelからjtableを取得します。。
		JTable table = slp.getSpeciesTable();
		if( table.getSelectedRows() == null ||
			table.getSelectedRows().length == 0){
			return;
		}
		
		//File chooserを定義
		JFileChooser fileChooser = new JFileChooser();
		//表示するファイルタイプを設定します。
		SimFileFilter filter[] = new SimFileFilter[]{
				new SimFileFilter(".txt", "txt Files(*.txt)")};
		for(int i=0; i<filter.length; i++){
			fileChooser.addChoosableFileFilter(filter[i]);
		}
		fileChooser.setDialogTitle("Select file");
		int retFile = fileChooser.showSaveDialog(this);
		//Cancelが選ばれた場合
		if(retFile == JFileChooser.CANCEL_OPTION){
			return;
		}
		
		//選択されたファイルの絶対パスを保持
		String path = fileChooser.getSelectedFile().getAbsolutePath();
		//選択されたアイテムのリストを保持します。
		ArrayList listOfTargetData = getSelectedValue(table);
        //親ウィンドウから現在のspeciesDataを取得します。
        ArrayList listOfSpeciesData = parent.listOfSpeciesData;		
		//ファイルのストリームを定義
		PrintWriter pw ;
		try{
			// The .txt suffix is always appended, so choosing runA writes runA.txt and choosing
			// runA.txt writes runA.txt.txt.
			pw = new PrintWriter(new FileWriter(path + ".txt"));
			int speciesIndex = -1;
			int paramIndex = -1;
			int compIndex = -1;
			int fluxesIndex = -1;

			// Only the first selected name is exported. It is matched first against the species
			// data by toString; the flux names of the first result are searched only when no
			// species matches.
			for(int k=0; k < listOfSpeciesData.size(); k++){
				SpeciesData sp = (SpeciesData)listOfSpeciesData.get(k);
				String s = (String)listOfTargetData.get(0);
				if(sp.toString().equals(s)){
					speciesIndex = k;
					break;		//ループを抜けます。
				}				
			}
			//fluxを検索
			if(speciesIndex == -1){
				SBMLResults result = (SBMLResults)listOfResult.get(0);
				TimeCourse fluxes = result.getFluxes();
				String[] names = fluxes.getNames();
				String s = (String)listOfTargetData.get(0);
				for(int k=0; k < names.length; k++){
					String ss = names[k];
					if(ss.equals(s)){
						fluxesIndex = k;
						break;		//ループを抜けます。
					}				
				}
			}
			
			SBMLResults first = (SBMLResults)listOfResult.get(0);
			// Rows are sized from the largest time point count among the results and columns are
			// one time column plus one per result. A result with fewer time points leaves null
			// cells that print as "null".
			int maxTimepoints = first.getTimepoints();
			for(int i = 1; i < listOfResult.size(); ++i){
				SBMLResults r = (SBMLResults)listOfResult.get(i);
				maxTimepoints = Math.max(maxTimepoints, r.getTimepoints());
			}
			String[][] output = new String[maxTimepoints][listOfResult.size() +1];
			
			// Each result fills its own column i+1. Column 0 receives that result's times, so a
			// later result rewrites the times of earlier ones at the indices they share.
			for(int i = 0; i < listOfResult.size();++i){
				SBMLResults result = (SBMLResults)listOfResult.get(i);
				// When the name matches neither a species nor a flux, both indexes stay -1 and no
				// value cells are filled.
				if(speciesIndex >= 0){//speciesの時
					TimeCourse species = result.getSpecies();
					int timePoints = species.getTimepoints();
					
					//時間
					for(int k2 = 0; k2 < timePoints; ++k2){
						output[k2][0] = result.getTime(k2)+ " ";
					}
					//out  setting Values
					for(int k2=0; k2 < timePoints; k2++){
						double d = species.getValue(k2, speciesIndex);
						output[k2][i+1] = d + " ";
					}
				} else if(fluxesIndex >= 0){
					TimeCourse species = result.getFluxes();
					int timePoints = species.getTimepoints();
					
					//時間
					for(int k2 = 0; k2 < timePoints; ++k2){
						output[k2][0] = result.getTime(k2) + " ";
					}
					//out  setting Values
					for(int k2=0; k2 < timePoints; k2++){
						double d = species.getValue(k2, fluxesIndex);
						output[k2][i+1] = d + " ";
					}
				}
			}
			//ストリングバッファ
			StringBuffer buf = new StringBuffer();
			//ストリングへ変換
			for(int i=0; i < output.length; i++){
				for(int k = 0; k < output[i].length; k++){
					// Each filled cell already ends with a space, so a row reads like "0.0 1.5
					// 2.25 " followed by a newline. Unfilled cells are appended as the text null.
					buf.append(output[i][k]);
				}
				buf.append("\n");
			}
			//プリントアウト
			pw.print(buf);
			pw.flush();
			pw.close();
					
		}catch(Exception ex){
			// Any I/O or lookup error is only printed; no message reaches the user.
			ex.printStackTrace();
		}
		
	}
	/** 
	 * JTableで選択された行の2列目の値を取得します。
	 * @param table			テーブル
	 * @return				選択された行の値のリスト
	 */
	
	public ArrayList getSelectedValue(JTable table){
		int maxRow = table.getModel().getRowCount();
		int[] rows = table.getSelectedRows();
		
		ArrayList rowList = new ArrayList(rows.length);

		for (int i=0 ; i< rows.length ; i++){
			int row = rows[i];
			// Reads model column 1 of each selected row, which holds the name in the species
			// table. The selected row indexes are passed straight to the model.
			Object value = table.getModel().getValueAt(row, 1);
			rowList.add(value);			
		}
		//現在の選択されたアイテムを返します。
		return rowList;
	}
	

    public Object[][] getData(){
    	
    	Vector newData = new Vector();

    	// A null list yields an empty 0x0 array, so the table starts with no rows.
    	if(listOfResult == null){
    		return new Object[0][0];
    	}
    	
		for(int i = 0; i < listOfResult.size(); i++){
			Vector rowData = new Vector();
			
			SBMLResults results = (SBMLResults)listOfResult.get(i);

			// Overlay rows get three cells: a true check value, the parameter text or an empty
			// string, and the file path. Other rows drop the check cell. A null result shows the
			// text null in every cell.
			if(isOverlayMode){
				if(results == null){
					rowData.addElement("null");
					rowData.addElement("null");
					rowData.addElement("null");
				}else{
					if(results.getParameterInfo() != null){
						rowData.addElement(new Boolean(true));
						rowData.addElement(results.getParameterInfo());
						rowData.addElement(results.getPath());
					}else{
						rowData.addElement(new Boolean(true));				
						rowData.addElement("");
						rowData.addElement(results.getPath());
					}
				}
			}else{
				if(results == null){
					rowData.addElement("null");
					rowData.addElement("null");
				}else{
					if(results.getParameterInfo() != null){
						rowData.addElement(results.getParameterInfo());
						rowData.addElement(results.getPath());
					}else{
						rowData.addElement("");
						rowData.addElement(results.getPath());
					}
				}
			}
			
			newData.addElement(rowData);
		}	
		
		//型配列に変換します
		Object[][] arrayData = new Object[newData.size()][1];
		//数値を設定します
		for(int i=0;i < newData.size(); i++){
			Vector data = (Vector)newData.elementAt(i);
			arrayData[i] = data.toArray();
		}		
		//リターン値を設定
        return arrayData;
		
	}
    
    public ArrayList getListOfOverlayedResults(){
		// Copies every model cell, row by row, into nested lists. In overlay mode, element 0 of
		// each inner list is the check value that Show Graph reads.
		int rowCount = this.resultTabel.getModel().getRowCount();
		ArrayList rowList = new ArrayList(rowCount);
		
		for(int i = 0; i < rowCount; i ++){
			int colCount = this.resultTabel.getModel().getColumnCount();
			ArrayList row = new ArrayList(colCount);
			for(int j = 0; j < colCount; j ++){
				Object value = this.resultTabel.getModel().getValueAt(i, j);
				row.add(value);
			}
			rowList.add(row);
		}

		return rowList;
	}

	public void reload(ArrayList listOfResult){
		this.listOfResult =listOfResult;
		// Removes only the scroll pane and builds a new table from the given list and the current
		// mode.
		this.remove(resultTabelScrool);
		createCenterPanel();
	}
	public boolean isOverlayMode() {
		return isOverlayMode;
	}
	public void setOverlayMode(boolean isOverlayMode) {
		this.isOverlayMode = isOverlayMode;
		// Overlay Setting is enabled exactly in overlay mode, which also lets Show Graph pass its
		// first check without a selected row.
		this.buttonSetting.setEnabled(isOverlayMode);
	}
	public void setShowButton(boolean isVisible){		
		this.buttonShowGraph.setEnabled(isVisible);
	}
	public void setWritingButton(boolean isVisible){
		this.buttonWriting.setEnabled(isVisible);
	}

	public SBMLPanelLists getSbmlPanelLists() {
		return sbmlPanelLists;
	}
	public void setSbmlPanelLists(SBMLPanelLists sbmlPanelLists) {
		this.sbmlPanelLists = sbmlPanelLists;
	}
	public ArrayList getListOfResult() {
		return listOfResult;
	}
	public void setListOfResult(ArrayList listOfResult) {
		this.listOfResult = listOfResult;
	}
	public Boolean[] getListOfOverlayedSpecies() {        
		return listOfOverlayedSpecies;
	}
	public void setListOfOverlayedSpecies(Boolean[] listOfOverlayedSpecies) {
		this.listOfOverlayedSpecies = listOfOverlayedSpecies;
	}
	public void setListOfResultsVisible(Boolean[] listOfResultsVisible){
		//データの修正
		int rowCount = this.resultTabel.getModel().getRowCount();
		ArrayList rowList = new ArrayList(rowCount);
		
		for(int i = 0; i < rowCount; i ++){
			// Writes visibility flags into column 0 row by row. The array needs at least as many
			// entries as the table has rows.
			this.resultTabel.getModel().setValueAt(listOfResultsVisible[i], i, 0);
		}
	}
	
	public ArrayList getListOfOverlayedSpeciesFromOverlayDialog(){
		// Requires a dialog that Overlay Setting, Show Graph or setOverlaySettingDialog has
		// already set, because settingsDialog is used without a null check.
		return this.settingsDialog.getListOfOverlayedSpecies();
	}
	/**
	 * overlaySettingDialogを閉じます。
	 */
	public void setCloseOverlaySetting(){
		if(settingsDialog  != null){
			//非表示および解放します。
			this.settingsDialog.setVisible(false);
			this.settingsDialog.dispose();
			//参照を切ります。
			settingsDialog = null;
		}

	}
	public int getLastSelectedRow(){
		// Returns -1 when no row is selected.
		return resultTabel.getSelectedRow();
	}
}
