/*
 * A Swing panel that lists one row per species from the parent window's species data list, with
 * eight columns: id, name, compartment, quantity type, initial quantity, substance units, boundary
 * condition and constant. updateDataStorageTable fills a String grid from the libSBML Species
 * objects, and redrawDataStorageTable rebuilds the JTable and scroll pane around that grid. An
 * accepted edit of the initial quantity goes through TextCellEditor's listener, which writes the
 * value into the model's Species, passes it to the parameter-scan and change-amount tabs, and then
 * rebuilds the grid. The two boolean columns use ComboCellEditor, whose listener writes the
 * boundary condition and constant flags. Registered SBaseEditorListeners receive SBaseChanged(3)
 * after these updates.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jp.co.melrodex.celldesigner.simulation.CvodeResults;
import jp.co.melrodex.celldesigner.simulation.util.FormatF;
import jp.co.melrodex.celldesigner.simulation.util.SimulationCheck;
import jp.co.melrodex.celldesigner.simulation.util.SimulationProperties;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.co.melrodex.celldesigner.simulation.viewparts.ColoredTableCellRenderer;
import jp.garsaza.celldesigner.soslib.SOSlib;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.libsbml;

/**
 * The panel is also the ActionListener for the Open and Execute buttons that getFileOpen and
 * getExeCmd create.
 */
public class TabSpecies extends JPanel implements ActionListener{
	//Frameの横幅，縦幅
	private final int X_WIDTH = 850;
	private final int Y_WIDTH = 500;

	//JComponent
	private JScrollPane scrPane = null;
	private TableModel tblModel = null;
	private JTable mainTable = null;
	/**
	 * Rows follow the order of parent.listOfSpeciesData. Column 4 holds the initial value text,
	 * and columns 6 and 7 hold "true"/"false" strings that the combo editor listener reads back.
	 */
	private String[][] tblDataStorage = null;
	/**
	 * Must match the eight header names in MyTableModel and the size-8 textCellEditor arrays.
	 */
	private final int NUM_COL = 8;
	private JTextField dispFileName = null;
	private String XMLFileName = "";	   //File Name(inputting)
	private JButton fileOpen = null;
	private JButton exeCmd = null;
	private SBMLDocument sbmlDocument = null;
	private GridBagLayout grbLayout = null;
	private TabSpecies tabSpecies = this;
	/**
	 * updateDataStorageTable appends species ids here in row order.
	 */
	private List lstId = new ArrayList();
	/**
	 * getMainTable and setColmunModel create a new set of these each time they run. Listeners
	 * added earlier stay only on the editors that existed when they were added.
	 */
	private TextCellEditor[] textCellEditor = null;
	private SBMLPanelLists sbmlPanelLists = null;
	private TabParameterScanInteractive parameterScanInteractive = null;
	private TabChangeAmount changeAmount = null;
	private ComboCellEditor[] comboCellEditor = null;
	/**
	 * notifySBaseEditorListener calls every listener held here after each grid rebuild.
	 */
	private Vector listeners = new Vector();
	/**
	 * Holds the unformatted initial value or formula text for each row. It is passed to
	 * SimulationCheck.checkExponentValue when a text edit stops.
	 */
	private String[] initValue = null;
	private ControlPanelMainWindow parent = null;
	/**
	 * Holds the cell text at the start of an edit, with commas removed. It is compared with the
	 * committed value to decide whether the parent window is marked changed.
	 */
	private String currentTextCellValue = null;
	
	public ControlPanelMainWindow getControlPanelMainWindow(){
		return parent;
	}
	
	/**
	 * This constructor leaves parent null and never fills the grid, so the table starts empty.
	 * updateDataStorageTable reads parent.listOfSpeciesData, so it needs the other constructor.
	 */
	public TabSpecies(SBMLDocument sbmlDocument){
		
		this.sbmlDocument = sbmlDocument;
		
		//Objectの情報を初期化する
		initThisObjectInformation();
		
		//Componentの追加
		addComponents();
	}
	
	/**
	 * Order matters here: the layout must exist before addComponents uses grbLayout. The first
	 * table is built while the grid is still null, and the redraw then replaces it with a table
	 * built from the filled grid.
	 */
	public TabSpecies(SBMLPanelLists sbmlPanelLists, ControlPanelMainWindow parent){
		this.parent = parent;
		this.sbmlPanelLists = sbmlPanelLists;
		
		//Objectの情報を初期化する
		initThisObjectInformation();
		
		//Componentの追加
		addComponents();
		
		//DataStorageTableの更新
		updateDataStorageTable();
		
		//DataStorageTableの描画
		redrawDataStorageTable();
	}
	
	/**
	 * Installs a column model whose columns may have been reordered. For that reason, renderers
	 * and combo editors are chosen by header text rather than by index.
	 */
	public void setColmunModel(TableColumnModel tm){
		mainTable.setColumnModel(tm);
		
		textCellEditor = new TextCellEditor[8];
		ArrayList comboCellEditorAL = new ArrayList();
		for(int i=0; i<NUM_COL; i++){
			TableColumn col = mainTable.getColumnModel().getColumn(i);
			col.setCellEditor(textCellEditor[i] = new TextCellEditor(this, new JTextField()));
		
			// These three headers are exactly the columns MyTableModel lets the user edit (model
			// columns 4, 6 and 7).
			if(col.getHeaderValue().equals("Initial Quantity") || col.getHeaderValue().equals("boundary condition") || col.getHeaderValue().equals("constant"))
				col.setCellRenderer(new ColoredTableCellRenderer("Species", true));
			else
				col.setCellRenderer(new ColoredTableCellRenderer("Species", false));
			
			// The combo editor replaces the text editor just set. That TextCellEditor still stays
			// in textCellEditor[i], so addSBaseEditorListener also reaches it.
			if(col.getHeaderValue().equals("boundary condition") || col.getHeaderValue().equals("constant")){
				ComboCellEditor cce = new ComboCellEditor();
				comboCellEditorAL.add(cce);
				col.setCellEditor(cce);
			} 	
		}
		comboCellEditor = new ComboCellEditor[comboCellEditorAL.size()];
		for(int i=0; i<comboCellEditorAL.size(); i++){
			comboCellEditor[i] = (ComboCellEditor)(comboCellEditorAL.get(i));
		}
	}
	
	public TableColumnModel getColmunModel(){
		return mainTable.getColumnModel();
	}
		
	//////////////////////////////////////////////////////////////////
	//private method
	//////////////////////////////////////////////////////////////////
	
	/**
	 * Adds the table scroll pane to this panel.<br>
	 * */
	private void addComponents(){
		// At construction time tblDataStorage is still null, so this builds an empty table. ipadx
		// and ipady add 800 and 700 pixels of internal padding.
		GridBagConstraints grc = new GridBagConstraints();

		//create scroll pane
		mainTable = this.getMainTable();
		scrPane = new JScrollPane(mainTable);

			//set preferred size
		mainTable.setPreferredSize(new Dimension(1000, 700));
		scrPane.setPreferredSize(new Dimension(1000, 700));
		
		//put on grid
		grc.gridx = 0; // Column
		grc.gridy = 0; // Row
		grc.weightx = 1.0;
		grc.weighty = 0.0;
		grc.insets = new Insets(2,2,0,2);
		grc.ipadx = 800;
		grc.ipady = 700;
		grc.fill = GridBagConstraints.BOTH;
		grc.anchor = GridBagConstraints.NORTHWEST;
		
		grbLayout.setConstraints(scrPane, grc);
		add(scrPane);
		
	}
	
	/**
	 * Must run before addComponents, which calls setConstraints on grbLayout.
	 */
	private void initThisObjectInformation(){
		//thisのformを作成する
		grbLayout = new GridBagLayout();
		this.setLayout(grbLayout);
		
		//sizeの設定
		this.setSize(X_WIDTH, Y_WIDTH);
	  
	}
	
	/**
	 * With no grid yet, this creates a plain JTable of 0 rows and 8 default-named columns.
	 * Otherwise a new MyTableModel wraps the current grid, so tblModel is replaced on every
	 * rebuild.
	 */
	private JTable getMainTable(){
		if(tblDataStorage == null){
			mainTable = new JTable(0,NUM_COL);
		}else{
			tblModel = new MyTableModel(tblDataStorage);
			mainTable = new JTable(tblModel);
		}
		mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		mainTable.getTableHeader().setReorderingAllowed(true);
	    
		ArrayList comboCellEditorAL = new ArrayList();
		
		textCellEditor = new TextCellEditor[8];
		
		for(int i=0; i<NUM_COL; i++){
			TableColumn col = mainTable.getColumnModel().getColumn(i);
			col.setCellEditor(textCellEditor[i] = new TextCellEditor(this, new JTextField()));
		
			// Indices here are model order: 4 is the initial quantity, and 6 and 7 are boundary
			// condition and constant, matching isCellEditable.
			if(i == 4 || i >= 6)
				col.setCellRenderer(new ColoredTableCellRenderer("Species", true));
			else
				col.setCellRenderer(new ColoredTableCellRenderer("Species", false));
			
			// The two boolean columns get a true/false combo in place of the text editor.
			if(i >= 6){
				ComboCellEditor cce = new ComboCellEditor();
				comboCellEditorAL.add(cce);
				col.setCellEditor(cce);
			} 	
		}
		comboCellEditor = new ComboCellEditor[comboCellEditorAL.size()];
		for(int i=0; i<comboCellEditorAL.size(); i++){
			comboCellEditor[i] = (ComboCellEditor)(comboCellEditorAL.get(i));
		}
		
	    return mainTable;
	}
	
	/**
	 * Builds a read-only, 20-column, white text field for showing the chosen file path.
	 */
	private JTextField getDispFileName(){
		 JTextField _dispFileName = new JTextField();
	   	 _dispFileName.setColumns(20);
	   	 _dispFileName.setEditable(false);
	   	 _dispFileName.setBackground(new Color(255, 255, 255));
	   	 return _dispFileName;
	}
	
	private JButton getFileOpen(){
		JButton _fileOpen = new JButton("Open");
		_fileOpen.addActionListener(this);
		return _fileOpen;
	}

	private JButton getExeCmd(){
		JButton _exeCmd = new JButton("Execute");
		_exeCmd.addActionListener(this);
		return _exeCmd;
	}
	
	/* 
	 * @param  ActionEvent e : Event object
	 */
	public void actionPerformed(ActionEvent e) {
		// The Open source reads a file and rebuilds the table. Any other source is treated as
		// Execute: it validates column 4 and, only when that check passes, solves the model and
		// shows the chart.
		if(e.getSource() == fileOpen){
			//ファイル操作処理
			fileOperate();	
			//DataStorageTableの再描画
			redrawDataStorageTable();
			
		}else{
			//table内データの値が正しいか否かをチェックする
			if(isTableDataStorage()){
				showResultImage();
			}else{
				//正しくないなら何もしない
			return;
			}
		}
	}

	/**
	 * The listener is kept for notifySBaseEditorListener and is also forwarded to each current
	 * text and combo editor, which pass it to their own CellEditorListeners.
	 */
	public void addSBaseEditorListener(SBaseEditorListener listener){
		listeners.add(listener);
		if(textCellEditor != null){
			for(int i=0; i<textCellEditor.length; i++)
				textCellEditor[i].addSBaseEditorListener(listener);
		}
		if(comboCellEditor != null){
			for(int i=0; i<comboCellEditor.length; i++)
				comboCellEditor[i].addSBaseEditorListener(listener);
		}
	}
	
	/**
	 * Writes the current sbmlDocument to input_path/input_file_name, then passes that path to
	 * SOSlib.solveOde in a four-string argument array together with the fixed strings shown.
	 */
	private String solveODE(){
		//SOSlibの実行処理
		String inputFileName = SimulationProperties.getInstance().getInitParameter("input_path")+ "/" + SimulationProperties.getInstance().getInitParameter("input_file_name") ;
		writeXML(inputFileName);
		String[] args = new String[4];
		args[0] = "dummy";
		args[1] = inputFileName;
		args[2] = "1000";
		args[3] = "100";
		
		CvodeResults results = SOSlib.solveOde(args);
		
		//Image Fileが格納されているファイルのパスの取得
		String resultImageFileName = SimulationProperties.getInstance().getInitParameter("result_path")+ "/" +
		   								SimulationProperties.getInstance().getInitParameter("result_image_file_name");
		// Chart creation and result-file output share one try block, so an IOException from
		// createChart also skips writing result_path/result_file_name.
		try {
			SimulationResultChart src = new SimulationResultChart();
			src.setTitle("test chart");
			src.setTimeAxisLabel("time axis");
			src.setValueAxisLabel("amount");
			src.createChart(results, resultImageFileName);
			//Result File OutPut
			results.outputFile(SimulationProperties.getInstance().getInitParameter("result_path")+ "/" +
								SimulationProperties.getInstance().getInitParameter("result_file_name")
								);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		// The image path is returned even when chart creation failed; the exception is only
		// printed.
		return resultImageFileName;
	}
	
	private void fileOperate(){
		JFileChooser fileChooser;
		  
	    //Set Frame's Title
	    String title = "Select File";
	     
	    //create File Chooser
	    fileChooser = new JFileChooser();
	    
	    //Setting File Chooser Title
	    fileChooser.setDialogTitle(title);
	     
	    // Only CANCEL_OPTION returns early; any other result goes on to read the selected file.
	    int retFile = fileChooser.showOpenDialog(this);
	    
	    if(retFile == JFileChooser.CANCEL_OPTION){
	    	return;
	    }
	    
	    XMLFileName = fileChooser.getSelectedFile().getAbsolutePath();
	    // Input File
	    //Display Open File Name
	    dispFileName.setText(XMLFileName);
	    	
		//read XML
		readXML(new File(XMLFileName));
		
		// sbmlDocument is replaced by an empty document before reading. If the reader throws, the
		// field keeps that empty document rather than the earlier one.
		sbmlDocument = new SBMLDocument();
		try {
			SBMLReader reader = new SBMLReader(); 
			sbmlDocument = reader.readSBML(XMLFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reading XML File. <br>
	 * 
	 * @param   filepath: モデルが格納されているXMLファイル
	 * */
	public void readXML(File filepath) {
		// Read failures are only printed, and sbmlDocument then keeps its previous value.
		try {
			SBMLReader reader = new SBMLReader();
			sbmlDocument = reader.readSBML(filepath.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first pass finds the widest integer part (left) and fraction part (right) among
	 * plain-number initial values, so one FormatF(left, right) can format every row. For 12.5 and
	 * 3.125 it yields left 2 and right 3. "1.0E-5" splits into "1" and "0E-5", so it counts toward
	 * left but not right.
	 */
	public void updateDataStorageTable(){
		ArrayList listOfSpeciesData = parent.listOfSpeciesData;
		int lstSize = listOfSpeciesData.size();
		//lstSize: number of species, NUM_COL: number of inputed data from GUI
		tblDataStorage = new String[lstSize][NUM_COL];
		initValue = new String[lstSize];
		int left = 0;
		int right = 0; 
		
		for(int i=0; i<lstSize; i++){
			SpeciesData speciesD = (SpeciesData)(listOfSpeciesData.get(i));
			Species species = speciesD.getSpecies();
			String s;
			boolean hasMath=false;
			// Precedence: a set initial amount comes first. With neither amount nor concentration
			// set, the value comes from an initial assignment or rule whose id is the species id.
			// Otherwise the concentration is used.
			if(species.isSetInitialAmount()){
				s = String.valueOf(species.getInitialAmount());	
			}
			else if(species.isSetInitialConcentration() == false){

				s = "0";
				Model targetModel = species.getModel();
				// If several entries match, the last one wins, and rules, scanned after initial
				// assignments, override them.
				for (int j = 0; j < targetModel.getNumInitialAssignments(); j++) {
					if (targetModel.getInitialAssignment(j).getId().equals(species.getId())) {
						s = libsbml.formulaToString(targetModel.getInitialAssignment(j).getMath());
						hasMath=true;
					}
				}
				for (int j = 0; j < targetModel.getNumRules(); j++) {
					if (targetModel.getRule(j).getId().equals(species.getId())) {
						s = libsbml.formulaToString(targetModel.getRule(j).getMath());
						hasMath=true;
					}
				}
			}else{
				s = String.valueOf(species.getInitialConcentration());
			}
			// Formula text is skipped, so only numeric values affect the widths.
			if(hasMath==false){
				StringTokenizer token = new StringTokenizer(s,".");
				String firstToken = token.nextToken();
				if(firstToken.length()>left){
					left = firstToken.length();
				}
				//values such as "0" have no fractional part
				if(token.hasMoreTokens()){
					String lastToken = token.nextToken();
					if((lastToken.indexOf("E") == -1) && (lastToken.length() > right) ){
						right = lastToken.length();
					}
				}
			}
		}
		
		// The second pass builds the rows, repeating the same branch order as the first pass.
		for(int i=0; i<lstSize; i++){
			SpeciesData speciesD = (SpeciesData)(listOfSpeciesData.get(i));
			Species species = speciesD.getSpecies();
			String qtype;
			String ivalue;
			boolean hasMath=false;
		
			if(species.isSetInitialAmount()){
				qtype = "Amount";
				ivalue = Double.toString(species.getInitialAmount());
			}
			else if(species.isSetInitialConcentration() == false){
				qtype = "Amount";
				ivalue = "0";
				Model targetModel = species.getModel();
				for (int j = 0; j < targetModel.getNumInitialAssignments(); j++) {
					if (targetModel.getInitialAssignment(j).getId().equals(species.getId())) {
						ivalue = libsbml.formulaToString(targetModel.getInitialAssignment(j).getMath());
						hasMath=true;
					}
				}
				for (int j = 0; j < targetModel.getNumRules(); j++) {
					if (targetModel.getRule(j).getId().equals(species.getId())) {
						ivalue = libsbml.formulaToString(targetModel.getRule(j).getMath());
						hasMath=true;
					}
				}
				// A species with no amount, no concentration and no formula gets initialAmount 0.0
				// written into the model. Later calls therefore take the amount branch for it.
				if(hasMath==false){
					species.setInitialAmount(0.0);
				}
				else{
					// A formula-derived value gets an empty quantity type.
					qtype = "";
				}
			}else{
				qtype = "Concentration";
				ivalue = Double.toString(species.getInitialConcentration());
			}
			
			tblDataStorage[i][0] = species.getId();		//Id
			tblDataStorage[i][1] = speciesD.toString(); //Name
			tblDataStorage[i][2] = species.getCompartment(); //Compartment
			tblDataStorage[i][3] =  qtype; 
			tblDataStorage[i][4] = ivalue;
			// Only plain numbers without an exponent are reformatted. They are reread from the
			// Species, which after the 0.0 assignment above has its amount set.
			if((hasMath==false) && (tblDataStorage[i][4].indexOf("E") == -1)){
				FormatF df = new FormatF(left, right);
				if(species.isSetInitialAmount()){
					tblDataStorage[i][4] = String.valueOf(df.format(species.getInitialAmount()));
				}
				else{
					tblDataStorage[i][4] = String.valueOf(df.format(species.getInitialConcentration()));
				}
			}
			// The booleans become "true"/"false" strings, which the combo listener parses with
			// Boolean.valueOf.
			tblDataStorage[i][5] = String.valueOf(species.getSubstanceUnits());
			tblDataStorage[i][6] = String.valueOf(species.getBoundaryCondition());
			tblDataStorage[i][7] = String.valueOf(species.getConstant());
			// initValue keeps the unformatted number, or the formula text when neither amount nor
			// concentration is set.
			if(species.isSetInitialAmount()){
				initValue[i] = String.valueOf(species.getInitialAmount());
			}
			else if(species.isSetInitialConcentration()){
				initValue[i] = String.valueOf(species.getInitialConcentration());
			}
			else{
				initValue[i] = ivalue;
			}
			lstId.add(species.getId());
		}
		// tblModel exists only after getMainTable has wrapped a non-null grid. setValue swaps the
		// array but fires no model event, so the view shows it on the next repaint or redraw.
		if(tblModel != null)
	
			((MyTableModel)tblModel).setValue(tblDataStorage);

		// Uses the same code 3 that the editor listeners send and use as the species list panel
		// index.
		notifySBaseEditorListener();
	}
	private void notifySBaseEditorListener(){
		for(int i=0; i<listeners.size(); i++){
			((SBaseEditorListener)listeners.get(i)).SBaseChanged(3);
		}
	}
	  
	  public String[][] getTblDataStorage(){
		  return tblDataStorage;
	  }
	  
	  
	  /**
	   * Redraw drawed DataStorageTable. <br>
	   */
	  public void redrawDataStorageTable(){
		  //Componentの消去
		  this.remove(scrPane);
		  // Hiding the panel while the scroll pane is swapped, then showing it again, makes
		  // JComponent revalidate and repaint with the new table.
		  this.setVisible(false);
		  
		  //新たなComponent
		  mainTable = this.getMainTable();
		  scrPane = new JScrollPane(mainTable);
		  
		  //set preferred size
		  scrPane.setPreferredSize(new Dimension(mainTable.getPreferredSize().width, mainTable.getPreferredSize().height));
		  
		  //put on grid
		  GridBagConstraints grc = new GridBagConstraints();
		  grc.gridwidth = 6;
		  grc.gridheight = 1;
		  grc.gridx = 0; // Column
		  grc.gridy = 0; // Row
		  grc.weightx = 1.0;
		  grc.weighty = 0.5;
		  grc.insets = new Insets(2,2,2,2);
		  grc.fill = GridBagConstraints.BOTH;
		  grc.anchor = GridBagConstraints.NORTHWEST;
		  
		  grbLayout.setConstraints(scrPane, grc);
		  this.add(scrPane);
		  
		  this.setVisible(true);
	  }
  
  /**
   * Write failures are only printed, so solveODE continues with whatever file is at that path.
   */
  private void writeXML(String XMLFile){
	  	try {
	  		SBMLWriter writer = new SBMLWriter(); 
			writer.writeSBML(sbmlDocument,XMLFile);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	  }
  
  /**
   * The solver and chart run on the calling thread, which is the event dispatch thread when this
   * is triggered by a button.
   */
  private void showResultImage(){
	  //SO Solver解く
	  String resultImageFileName = solveODE();
	  
	  SimulationResultShowFrame srsf = new SimulationResultShowFrame("Result Image");
	  srsf.showFrame(resultImageFileName);
	  
  }
  
  /**
   * Checks column 4 of every row. The code treats any returned row index of 0 or more as a failure
   * and a negative value as success.
   */
  private boolean isTableDataStorage(){
	  int col = 4;	//check col value
	  int row = SimulationCheck.checkTableDataStorage(
			  this, tblDataStorage, col, tblDataStorage.length, 2
			  );
	  if(row >= 0){
		  JOptionPane.showMessageDialog(this,
			      "The value which is not the integer value is input. ", "WARN",
			      JOptionPane.ERROR_MESSAGE);
		  return false;
	  }
	  return true;
  }
  
  	public void setSBMLDocument(SBMLDocument sbmlDocument){
  		this.sbmlDocument = sbmlDocument;
  	}
  	
  	/**
  	 * This and setTabChangeAmount must be called before an accepted text edit, because
  	 * editingStopped calls both tabs without null checks.
  	 */
  	public void setTabParameterScanInteractive(TabParameterScanInteractive parameterScanInteractive){
  		this.parameterScanInteractive = parameterScanInteractive;
  	}
  	
  	public void setTabChangeAmount(TabChangeAmount changeAmount){
  		this.changeAmount = changeAmount;
  	}
  
  //////////////////////////////////////////////////////////////////
  //内部クラス
  //////////////////////////////////////////////////////////////////	
  /**
   * Table model for the species table. <br>
   * Id, Name, Compartment, Quantity Type and Substance Units cannot be edited. 
   * */
  private class MyTableModel extends AbstractTableModel {
	  /**
	   * Holds the outer grid array itself, not a copy. setValueAt therefore writes straight into
	   * TabSpecies.tblDataStorage, which resetSpecies and the combo listener read.
	   */
	  private Object[][] tblDataStorage;
	  private Object headerName[] = {"Id","Name","Compartment","Quantity Type","Initial Quantity","Substance Units", 
			  	"boundary condition", "constant"};

	  public MyTableModel(String[][] tblDataStorage){
		  this.tblDataStorage = tblDataStorage;
	  }
	  
	  public Object[] getHeaderName(){
		  return headerName;
	  }
	  
	  public int getColumnCount() {
		  return headerName.length; 
	  }
	  
	  public int getRowCount() { 
		  return tblDataStorage.length;
	  }
	  
	  public String getColumnName(int col) {
		  return (String)headerName[col];
	  }

	  public Object getValueAt(int row, int col) { return tblDataStorage[row][col]; }

	  public void setValue(Object[][] value) { tblDataStorage = value; }

	  public void setValueAt(Object value, int row, int col) {
		  tblDataStorage[row][col] = value;
		  fireTableCellUpdated(row,col);
	  }

	  /**
	   * Returns the class of row 0's value. Grid cells are Strings; the else branch returns
	   * Boolean for a null column-0 cell and String otherwise.
	   */
	  public Class getColumnClass(int c) {
		  if(getValueAt(0, c) != null)
			  return getValueAt(0, c).getClass();
		  else
			  if(c==0)
				  return new Boolean(false).getClass();
			  else
				  return new String().getClass();
	  }

	  public boolean isCellEditable(int rowIndex, int colIndex){
		  // Id, name, compartment, quantity type (0–3) and substance units (5) are read-only.
		  if(colIndex<=3 || colIndex==5){
			  return false;
		  }
		  return true;
	  }
  }
  
  /**
   * row and col are recorded when editing starts and read by the inner listener when editing
   * stops. Editing starts on one click.
   */
  private class TextCellEditor extends DefaultCellEditor{
	  int row;
	  int col;
	  TabSpecies tabSpecies;
	  
	  TextCellEditor(TabSpecies tabSpecies, JTextField textField){
		  super(textField);
		  this.setClickCountToStart(1); //Clickの回数を１にする
		  this.addCellEditorListener(new TextCellEditorListener(tabSpecies));
		  this.tabSpecies = tabSpecies;
	  }
	  
	  public void addSBaseEditorListener(SBaseEditorListener listener){
		  CellEditorListener[] cel = getCellEditorListeners();
		  for(int i=0; i<cel.length; i++){
			  ((TextCellEditorListener)cel[i]).addSBaseEditorListener(listener);
		  }
	  }


	  public Component getTableCellEditorComponent(JTable table,
			  Object value,
			  boolean isSelected,
			  int row,
			  int col){
		  this.row = row;
		  this.col = col;
		  
		  // Commas are stripped before editing, so "1,000" is edited as "1000". The cast assumes
		  // cells hold Strings.
		  if(((String)value).indexOf(",", 0) != -1)
			  value = StringTool.replaceString((String)value, ",", "");
		  TabSpecies.this.currentTextCellValue = (String)value;  
			  
		  return super.getTableCellEditorComponent(table, value, isSelected, row, col);
	  }
  
	  
	  private class TextCellEditorListener implements CellEditorListener{
		  TabSpecies tabSpecies;
		  public TextCellEditorListener(TabSpecies tabSpecies){
			  this.tabSpecies = tabSpecies;
		  }
		  
		  Vector myListener = new Vector(); 
		  
		  public void addSBaseEditorListener(SBaseEditorListener listener){
			  myListener.add(listener);
		  }
		  /**
		   * JTable registers itself as a listener when editing starts, after this listener, and
		   * AbstractCellEditor notifies in reverse order. So the edited text is already stored in
		   * the grid when this runs.
		   */
		  public void editingStopped(ChangeEvent e){
		  	  DefaultCellEditor editor = (DefaultCellEditor)(e.getSource());
		  	  Object value = editor.getCellEditorValue();
		  	  String sValue = (String)value;
		  	  
		  	  //入力したのが指数表記かそれ以外かを区別する
		  	  if(!SimulationCheck.checkExponentValue(tabSpecies, initValue, row, sValue)){
		  		  return;
		  	  }
		  	  
		  	  if(SimulationCheck.isBecomeToDouble(sValue)){
		  		  // The value is normalized through Double, so "5" becomes "5.0" before it is
		  		  // passed on.
		  		  sValue = String.valueOf(Double.parseDouble(sValue));
			  	  
			  	  //Modelへ反映させる
			  	  resetSpecies();
			  	  
			  	  //ParameterScanInterActiveのDataStorageTableを更新する
			  	  parameterScanInteractive.setInitialCurValue(row, sValue);
			  	  parameterScanInteractive.setInitialMaxValue(row, sValue);
			  	  
			  	  changeAmount.updateDataStorageTable(row, sValue);
			  	  
			  	  //set changedParameter is true
			  	  if(parent != null){
					  // The window is marked changed only if the old text was not numeric or
					  // differs numerically. Changing "2.50" to "2.5" does not mark it.
					  if(TabSpecies.this.currentTextCellValue != null){
						  if(!SimulationCheck.isBecomeToDouble(TabSpecies.this.currentTextCellValue)
								  || Double.parseDouble(TabSpecies.this.currentTextCellValue) != Double.parseDouble(sValue))
							  TabSpecies.this.parent.setChanged(true);
					  }
				  }
			  	  
			  	  // The grid is rebuilt from the model, so formatting and initValue reflect the
			  	  // new value.
			  	  tabSpecies.updateDataStorageTable();
			  	  //再描画処理
			  	  tabSpecies.repaint();
		  	  }else{
		  		  // A rejected value is overwritten by rebuilding the grid from the unchanged
		  		  // model.
		  		  JOptionPane.showMessageDialog(tabSpecies,
		  			      "The value which is not the integer value is input. ", "WARN",
		  			      JOptionPane.ERROR_MESSAGE);
		  		  //元通りに戻す
		  		  tabSpecies.updateDataStorageTable();
		  	  }
		  }
		  
		  public void editingCanceled(ChangeEvent e){;}
		  
		  /**
		   * Selects the model tab, points sbmlPanelLists at the frame's current model, and takes
		   * item row from list panel 3. The table's row order must therefore match that list. The
		   * grid's column-4 text goes into the amount if one is set, otherwise into the
		   * concentration.
		   */
		  private void resetSpecies(){
			  //ModelへのSetを行う
			  try{
				  tabSpecies.getControlPanelMainWindow().setSelectedModelTab();
				  TabSpecies.this.sbmlPanelLists.setModel(tabSpecies.getControlPanelMainWindow().getSbframe().getSBModel().getModel());
				  Species species = (Species)(TabSpecies.this.sbmlPanelLists.getSBaseListPanel(3).getSBaseList().get(row));
				  if(species.isSetInitialAmount())
					  species.setInitialAmount(Double.parseDouble(tblDataStorage[row][4]));
				  else
					  species.setInitialConcentration(Double.parseDouble(tblDataStorage[row][4]));

				  for(int l=0; l<myListener.size(); l++){
					  ((SBaseEditorListener)myListener.get(l)).SBaseChanged(3);
				  }
				  return;
			  }catch(Exception sie){
				  sie.printStackTrace();
				  return;
			  }
		  }
	  }
  
  }
  
  
	/**
	 * A true/false combo editor. selectedValue follows the combo's item changes, and editCancel
	 * selects it again.
	 */
	private class ComboCellEditor extends AbstractCellEditor implements TableCellEditor{
		int row;
		int col;
		JComboBox list;
		final String[] menu = {"true", "false"};
		Object selectedValue = null;
		ComboCellEditorListener editor = null;
		
		public Object getSelectedValue(){
			return selectedValue;
		}
		
		private ComboCellEditor() {
			super();
			list = new JComboBox(menu);
			editor = new ComboCellEditorListener(this);
			addCellEditorListener(editor);
			list.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent arg0) {
					selectedValue = (String)list.getSelectedItem();
				}
			});
		}
		public void editCancel() {
			list.setSelectedItem(selectedValue);
		}
		public void addSBaseEditorListener(SBaseEditorListener listener){
			CellEditorListener[] cel = getCellEditorListeners();
			for(int i=0; i<cel.length; i++){
				((ComboCellEditorListener)cel[i]).addSBaseEditorListener(listener);
			}
		}

		// Implement the one method defined by TableCellEditor.
		public Component getTableCellEditorComponent(JTable table, Object value,
		                                  boolean isSelected,
		                                  int row, int col) {
			// Starts from the cell's current value so the combo shows it.
			selectedValue = value;
			this.row = row;
			this.col = col;
			list.setSelectedItem(selectedValue);
			return list;
		}

		// Implement the one CellEditor method that AbstractCellEditor doesn't.
		public Object getCellEditorValue() {
			Object value = list.getSelectedItem();
			return value;
		}
		private class ComboCellEditorListener implements CellEditorListener{
			Vector myListener = new Vector(); 
			ComboCellEditor parent;
			public ComboCellEditorListener(ComboCellEditor parent){
				this.parent = parent;
			}
			public Vector getMyListener(){
				return myListener;
			}
			public void addSBaseEditorListener(SBaseEditorListener listener){
				myListener.add(listener);
			}
			/**
			 * Like the text editor, this runs after JTable has stored the chosen item in grid
			 * columns 6 and 7. It compares those strings with the model's flags, marks the window
			 * changed if either differs, writes both flags, then notifies listeners.
			 */
			public void editingStopped(ChangeEvent e){
		  	  TabSpecies.this.tabSpecies.getControlPanelMainWindow().setSelectedModelTab();
		  	  sbmlPanelLists.setModel(TabSpecies.this.tabSpecies.getControlPanelMainWindow().getSbframe().getSBModel().getModel());
		  	  Species species = (Species)(sbmlPanelLists.getSBaseListPanel(3).getSBaseList().get(row));
		  	  if(species == null)
		  		  return;
		  	  boolean oldBoundaryCondition= species.getBoundaryCondition();
		  	  boolean oldConstant= species.getConstant();

		  	  // Boolean.valueOf yields true only for "true" in any case; any other text counts as
		  	  // false.
		  	  boolean newBoundaryCondition= Boolean.valueOf((String)(tblDataStorage[row][6])).booleanValue();
		  	  boolean newConstant= Boolean.valueOf((String)(tblDataStorage[row][7])).booleanValue();
		  	  
		  	  if(oldBoundaryCondition!=newBoundaryCondition || oldConstant!=newConstant){
		  		  TabSpecies.this.getControlPanelMainWindow().setChanged(true);
		  	  }
		  	  
		  	  ((Species)(sbmlPanelLists.getSBaseListPanel(3).getSBaseList().get(row))).setBoundaryCondition(
		  			Boolean.valueOf((String)tblDataStorage[row][6]));
		  	  ((Species)(sbmlPanelLists.getSBaseListPanel(3).getSBaseList().get(row))).setConstant(
			  			Boolean.valueOf((String)tblDataStorage[row][7]));
		  	  
		  	  for(int l=0; l<myListener.size(); l++){
		  		  ((SBaseEditorListener)myListener.get(l)).SBaseChanged(3);
		  	  }
		  	  
		  	  parent.editCancel();
			}
			public void editingCanceled(ChangeEvent e){}
		  }
	}
  
}
