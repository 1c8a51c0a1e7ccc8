/*
 * Shows the global parameters and the kinetic-law local parameters of an SBML model in an editable
 * six-column Swing table, and writes edits back into the libSBML objects. The rows live in one
 * String array that the table model shares. createTblDataStorage sizes it and records per-reaction
 * counts in nParameter. processLocalParameters then fills it with the globals first, followed by
 * each reaction's locals in order. Editing Value or constant updates the model, flags the main
 * window as changed and notifies SBaseEditorListeners. Any action other than Open writes the
 * document to a configured file, runs the SOSlib ODE solver, and charts and shows the results.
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
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;

/**
 * Panel that holds the parameter table and acts as the ActionListener for its own Open and Execute
 * buttons.
 */
public class TabParameters extends JPanel implements ActionListener {
  private final int X_WIDTH = 850;
  private final int Y_WIDTH = 500;
  private JScrollPane scrPane = null;
  private TableModel tblModel = null;
  private JTable mainTable = null;
  private String[][] tblDataStorage = null;
  private final int NUM_COL = 6;
  private JTextField dispFileName = null;

  /**
   * Returns null when the panel was built with the SBMLDocument-only constructor, because that
   * path never sets parent.
   */
  public ControlPanelMainWindow getControlPanelMainWindow() {
    return parent;
  }

  private String XMLFileName = "";

  private JButton fileOpen = null;
  private JButton exeCmd = null;

  private SBMLDocument sbmlDocument = null;

  private GridBagLayout grbLayout = null;
  /**
   * Self-reference so the nested editor listeners can reach the panel's methods.
   */
  private TabParameters tabParameters = this;
  /**
   * Per-reaction local parameter counts as strings, followed by "1" for each global. The edit
   * listeners walk these counts to turn a table row into a reaction index and a position inside
   * it.
   */
  private List nParameter = new ArrayList();
  private TextCellEditor[] textCellEditor = null;
  private SBMLPanelLists sbmlPanelLists = null;
  private TabParameterScanInteractive tabParameterScanInteractive = null;
  private ComboCellEditor[] comboCellEditor = null;
  private Vector listeners = new Vector();
  /**
   * Raw String.valueOf value of each row, in table row order, given to SimulationCheck when a
   * Value edit is checked.
   */
  private String[] initValue = null;
  private ControlPanelMainWindow parent;
  /**
   * Cell contents captured when editing starts, so the stop handlers can tell whether the value
   * actually changed.
   */
  private String currentComboCellValue = null;
  private String currentTextCellValue = null;

  public TabParameters(SBMLDocument sbmlDocument) {
    this.sbmlDocument = sbmlDocument;
    initThisObjectInformation();
    addComponents();
  }

  /**
   * The order matters here. addComponents builds a 0-row table because the array is still null.
   * createTblDataStorage must size the array before updateDataStorageTable writes into it.
   * redrawDataStorageTable then wraps the filled array in MyTableModel.
   */
  public TabParameters(SBMLPanelLists sbmlPanelLists, ControlPanelMainWindow parent) {
    this.sbmlPanelLists = sbmlPanelLists;
    this.parent = parent;
    // The model that the value edits go to, written for the solver.
    this.sbmlDocument = parent.getSbframe().getSBModel().getModel().getSBMLDocument();
    initThisObjectInformation();
    addComponents();
    createTblDataStorage();
    updateDataStorageTable();
    redrawDataStorageTable();

  }

  /**
   * Places the scroll pane at grid cell (0,0) and registers constraints for the file-name field
   * and the two buttons on row 1. redrawDataStorageTable later replaces the scroll pane.
   */
  private void addComponents() {
    GridBagConstraints grc = new GridBagConstraints();

    mainTable = getMainTable();
    scrPane = new JScrollPane(mainTable);
    grc.gridx = 0;
    grc.gridy = 0;
    grc.weightx = 1.0;
    grc.weighty = 1.0;
    grc.insets = new Insets(2, 2, 2, 2);
    grc.fill = GridBagConstraints.HORIZONTAL;
    grc.anchor = GridBagConstraints.NORTHWEST;
    grbLayout.setConstraints(scrPane, grc);
    add(scrPane);

    grc.ipady = 5;
    grc.insets = new Insets(30, 2, 20, 2);

    dispFileName = getDispFileName();
    grc.gridx = 1;
    grc.gridy = 1;
    grc.gridwidth = 1;
    grc.fill = GridBagConstraints.NONE;
    grc.anchor = GridBagConstraints.LINE_END;
    grbLayout.setConstraints(dispFileName, grc);

    fileOpen = getFileOpen();
    grc.gridx = 2;
    grc.gridy = 1;
    grc.gridwidth = 1;
    grbLayout.setConstraints(fileOpen, grc);

    exeCmd = getExeCmd();
    grc.gridx = 3;
    grc.gridy = 1;
    grc.gridwidth = 1;
    grc.fill = GridBagConstraints.NONE;
    grc.anchor = GridBagConstraints.LINE_START;
    grbLayout.setConstraints(exeCmd, grc);

  }

  private void initThisObjectInformation() {
    grbLayout = new GridBagLayout();
    setLayout(grbLayout);
    setBounds(10, 20, 800, 300);
  }

  /**
   * Rebuilds the JTable on every call. Without data it makes a plain 0-row table; otherwise it
   * makes a MyTableModel over the same array this panel fills. Every column gets a fresh
   * TextCellEditor. Column 5 is then switched to a ComboCellEditor, so each rebuild also replaces
   * the editor arrays.
   */
  private JTable getMainTable() {
    mainTable = null;
    if(tblDataStorage == null){
      mainTable = new JTable(0, NUM_COL);
    }else{
      tblModel = new MyTableModel(tblDataStorage);
      mainTable = new JTable(tblModel);
    }
    mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    ArrayList comboCellEditorAL = new ArrayList();
    textCellEditor = new TextCellEditor[NUM_COL];
    for(int i = 0; i < NUM_COL; i++){
      TableColumn col = mainTable.getColumnModel().getColumn(i);
      col.setCellEditor(textCellEditor[i] = new TextCellEditor(this, new JTextField()));
      // Columns 3 (Value) and 5 (constant) are the only ones that may be editable, and they get
      // the renderer created with true.
      if(i == 3 || i == 5){
        col.setCellRenderer(new ColoredTableCellRenderer("Parameters", true));
      }else{
        col.setCellRenderer(new ColoredTableCellRenderer("Parameters", false));
      }
      // Column 5's text editor stays in textCellEditor even after the combo editor replaces it on
      // the column.
      if(i == 5){ // 判定列かをチェック
        ComboCellEditor cce = new ComboCellEditor();
        comboCellEditorAL.add(cce);
        col.setCellEditor(cce);
      }
    }
    comboCellEditor = new ComboCellEditor[comboCellEditorAL.size()];
    for(int i = 0; i < comboCellEditorAL.size(); i++)
      comboCellEditor[i] = (ComboCellEditor) comboCellEditorAL.get(i);
    return mainTable;
  }

  private JTextField getDispFileName(){
    JTextField _dispFileName = new JTextField();
    _dispFileName.setColumns(20);
    _dispFileName.setEditable(false);
    _dispFileName.setBackground(new Color(255, 255, 255));
    return _dispFileName;
  }

  private JButton getFileOpen() {
    JButton _fileOpen = new JButton("Open");
    _fileOpen.addActionListener(this);
    return _fileOpen;
  }

  private JButton getExeCmd() {
    JButton _exeCmd = new JButton("Execute");
    _exeCmd.addActionListener(this);
    return _exeCmd;
  }

  /**
   * Open loads a file and rebuilds the table. Any other source, such as Execute, runs the solver
   * only when isTableDataStorage accepts the Value column.
   */
  public void actionPerformed(ActionEvent e) {
    if(e.getSource() == fileOpen){
      fileOperate();

      redrawDataStorageTable();
    }
    else if(isTableDataStorage()) {
      showResultImage();
    }
  }

  /**
   * The listener is kept in listeners for notifySBaseEditorListener and is also attached to the
   * editors that exist right now. Editors created by a later getMainTable or setColmunModel do not
   * receive it.
   */
  public void addSBaseEditorListener(SBaseEditorListener listener){
    listeners.add(listener);
    if(textCellEditor != null)
      for(int i = 0; i < textCellEditor.length; i++){
        textCellEditor[i].addSBaseEditorListener(listener);
      }
    if(comboCellEditor != null)
      for(int i = 0; i < comboCellEditor.length; i++){
        comboCellEditor[i].addSBaseEditorListener(listener);
      }
  }

  // ode演算の実行
  private String solveODE(){
    // The in-memory document is written out first, so the solver reads the values as edited in the
    // table.
    String inputFileName = SimulationProperties.getInstance().getInitParameter("input_path") + "/" +  SimulationProperties.getInstance().getInitParameter("input_file_name");
    writeXML(inputFileName);
    String[] args = new String[] {"dummy", inputFileName, "1000", "100"};
    CvodeResults results = SOSlib.solveOde(args);

    String resultImageFileName = SimulationProperties.getInstance().getInitParameter("result_path") + "/" +  SimulationProperties.getInstance().getInitParameter("result_image_file_name");

    // If charting or writing the results throws an IOException, the trace is printed and the image
    // file name is still returned.
    try {
      // ode演算結果のグラフ化
      SimulationResultChart src = new SimulationResultChart();
      src.setTitle("test chart");
      src.setTimeAxisLabel("time axis");
      src.setValueAxisLabel("amount");

      src.createChart (results, resultImageFileName);

      // ode演算結果のファイル出力
      results.outputFile(SimulationProperties.getInstance().getInitParameter("result_path") + "/" +  SimulationProperties.getInstance().getInitParameter("result_file_name"));
    } catch (IOException ioe){
      ioe.printStackTrace();
    }

    return resultImageFileName;
  }

  private void fileOperate(){

    String title = "Select File";
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(title);

    // Only CANCEL_OPTION stops here; every other return value goes on to read the chosen file.
    int retFile = fileChooser.showOpenDialog(this);
    if (retFile == JFileChooser.CANCEL_OPTION) {
      return;
    }
    XMLFileName = fileChooser.getSelectedFile().getAbsolutePath();
    dispFileName.setText(XMLFileName);

    // A placeholder document that readXML replaces. If reading fails, this empty document is what
    // solveODE would write.
    sbmlDocument = new SBMLDocument();

    readXML(new File(XMLFileName));
  }

  /**
   * Replaces sbmlDocument with the parsed file, and exceptions are only printed. The table rows
   * come from sbmlPanelLists, not from this document.
   */
  public void readXML(File filepath){
    try {
      SBMLReader reader = new SBMLReader();
      this.sbmlDocument = reader.readSBML(filepath.getAbsolutePath());
      sbmlDocument.getModel().getListOfReactions();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void updateDataStorageTable() {

    sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
    processLocalParameters();
  }

  /**
   * Two passes over the local parameters. The first finds the widest integer part and fraction
   * part among their values. The second fills the array: globals from row 0 with raw values, then
   * each reaction's locals with values formatted to those widths. Requires tblDataStorage to be
   * already sized to globals plus locals.
   */
  private void processLocalParameters(){
    ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
    int lstSize = (int) lstSBase.size();
    int row = 0;
    int left = 0;
    int right = 0;

    for (int i = 0; i < lstSize ; i++) {
      Reaction reaction = (Reaction)lstSBase.get(i);
      ListOf lstParameter = reaction.getKineticLaw().getListOfParameters();
      int _lstSize = (int) lstParameter.size();

      for (int j = 0; j < _lstSize; j++) {
        Parameter parameter = (Parameter) lstParameter.get(j);
        double d = parameter.getValue();
        String s = String.valueOf(d);
        // Example: the values 12.5 and 0.125 give "12"/"5" and "0"/"125", so left becomes 2 and
        // right becomes 3. A negative value such as -3.25 counts its sign in left.
        StringTokenizer token = new StringTokenizer(s, ".");
        String firstToken = token.nextToken();
        if(firstToken.length() > left) left = firstToken.length();
        String lastToken = token.nextToken();
        // A fraction token in exponent form, as in "1.0E-5" giving "0E-5", is left out of the
        // width.
        if(lastToken.indexOf("E") == -1 && lastToken.length() > right) right = lastToken.length();
      }
    }
    ArrayList initValueArray = new ArrayList();
    row = 0;
    ListOf lstSBaseGlobal = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
    int lstSizeGlobal = (int) lstSBaseGlobal.size();
    // Global rows come first, so a global's table row equals its index in list panel 4.
    for(int i = 0; i < lstSizeGlobal; i++){
      Parameter parameter = (Parameter) lstSBaseGlobal.get(i);
      tblDataStorage[row][0] = LibSBMLUtil.getParameterScope(parameter);
      tblDataStorage[row][1] = parameter.getId();
      tblDataStorage[row][2] = parameter.getName();
      tblDataStorage[row][3] = String.valueOf(parameter.getValue());
      tblDataStorage[row][4] = parameter.getUnits();
      tblDataStorage[row][5] = String.valueOf(parameter.getConstant());
      initValueArray.add(String.valueOf(parameter.getValue()));
      row++;
    }

    for (int i = 0; i < lstSize ; i++) {
      Reaction reaction = (Reaction)lstSBase.get(i);
      ListOf lstParameter = reaction.getKineticLaw().getListOfParameters();
      int _lstSize = (int) lstParameter.size();
      String[] scope = null;
      for (int j = 0; j < _lstSize; j++) {
        Parameter parameter = (Parameter) lstParameter.get(j);
        tblDataStorage[row][0] = LibSBMLUtil.getParameterScope(parameter);

        tblDataStorage[row][1] = parameter.getId();
        tblDataStorage[row][2] = parameter.getName();
        tblDataStorage[row][3] = String.valueOf(parameter.getValue());
        // Values already in exponent form skip FormatF and keep their String.valueOf text.
        if(tblDataStorage[row][3].indexOf("E") == -1){  // Eがあれば面倒くさいのでそのまま渡す．
          FormatF df = new FormatF(left, right);
          tblDataStorage[row][3] = String.valueOf(df.format(parameter.getValue()));
        }
        tblDataStorage[row][4] = parameter.getUnits();
        tblDataStorage[row][5] = String.valueOf(parameter.getConstant());

        initValueArray.add(String.valueOf(parameter.getValue()));

        row++;
      }
    }
    // initValue always stores unformatted values, even where the Value column shows a formatted
    // one.
    initValue = (String[]) initValueArray.toArray(new String[row]);
    // The model already shares this array, so setValue only re-points it at the same rows.
    if (tblModel!=null) ((MyTableModel)tblModel).setValue(tblDataStorage);

    notifySBaseEditorListener();
  }

  /**
   * Alternative fill that resizes the array to the globals alone and stores raw values without
   * width formatting.
   */
  private void processGlobalParameters(){
    ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
    int lstSize = (int) lstSBase.size();
    int row = 0;
    tblDataStorage = new String[lstSize][6];
    String[] scope = null;
    initValue = new String[lstSize];
    for(int i = 0; i < lstSize; i++){
      Parameter parameter = (Parameter) lstSBase.get(i);
      tblDataStorage[row][0] = LibSBMLUtil.getParameterScope(parameter);
      tblDataStorage[row][1] = parameter.getId();
      tblDataStorage[row][2] = parameter.getName();
      tblDataStorage[row][3] = String.valueOf(parameter.getValue());
      tblDataStorage[row][4] = parameter.getUnits();
      tblDataStorage[row][5] = String.valueOf(parameter.getConstant());
      initValue[i] = String.valueOf(parameter.getValue());
      row++;
    }
    if (tblModel!=null) ((MyTableModel)tblModel).setValue(tblDataStorage);

    notifySBaseEditorListener();
  }

  /**
   * Each listener is called with 4, the same index used to fetch the global parameter list.
   */
  private void notifySBaseEditorListener(){
    for(int i = 0; i < listeners.size(); i++){
      ((SBaseEditorListener)listeners.get(i)).SBaseChanged(4);
    }
  }

  public String[][] getTblDataStorage(){
    return tblDataStorage;
  }

  /**
   * Swaps in a new table and scroll pane so a changed row count or new data shows up. The panel is
   * hidden during the swap, and the pane's preferred size is set to the table's full preferred
   * size.
   */
  public void redrawDataStorageTable(){
    remove(scrPane);
    setVisible(false);
    mainTable = getMainTable();
    scrPane = new JScrollPane(mainTable);
    scrPane.setPreferredSize(new Dimension(mainTable.getPreferredSize().width, mainTable.getPreferredSize().height));
    GridBagConstraints grc = new GridBagConstraints();
    grc.gridwidth = 6;
    grc.gridheight = 1;
    grc.gridx = 0;
    grc.gridy = 0;
    grc.weightx = 1.0;
    grc.weighty = 1.0;
    grc.insets = new Insets(2, 2, 2, 2);
    grc.fill = GridBagConstraints.BOTH;
    grc.anchor = GridBagConstraints.NORTHWEST;
    grbLayout.setConstraints(scrPane, grc);
    add(scrPane);
    setVisible(true);
  }

  private void writeXML(String resultFileName){
    try {
      SBMLWriter writer = new SBMLWriter();
      writer.writeSBML(sbmlDocument, resultFileName);
    } catch (java.lang.NumberFormatException nfe) {
      nfe.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void showResultImage(){
    String resultImageFileName = solveODE();

    SimulationResultShowFrame srsf = new SimulationResultShowFrame("Result Image");
    srsf.showFrame(resultImageFileName);
  }

  /**
   * Table model over a shared row array. setValueAt writes straight into that array, which is how
   * edits become visible to the panel's own tblDataStorage.
   */
  private class MyTableModel extends AbstractTableModel {
    private Object[][] tblDataStorage;
    private String[] headerName = new String[] { "Scope", "Id", "Name", "Value", "Units", "constant" };

    public MyTableModel(String[][] tblDataStorage) {
      this.tblDataStorage = tblDataStorage;
    }

    public int getColumnCount() {
      return headerName.length;
    }

    public int getRowCount(){
      return tblDataStorage.length;
    }

    public String getColumnName(int col){
      return headerName[col];
    }

    public Object getValueAt(int row, int col){
      return tblDataStorage[row][col];
    }

    public void setValue(Object[][] value){
      this.tblDataStorage = value;
    }

    public void setValueAt(Object value, int row, int col) {
      tblDataStorage[row][col] = value;
      fireTableCellUpdated(row, col);
    }

    /**
     * Only Value is always editable. constant is editable unless the row is a local parameter.
     * Scope, Id, Name and Units are read-only.
     */
    public boolean isCellEditable(int rowIndex, int colIndex) {
      if(colIndex > 2) {
        if (colIndex == 4) { // Units
          return false;
        }else {
          if(colIndex == 5 && isLocalParameter(rowIndex)) {
            // local parameterかどうか
            return false;

          } else return true;
        }
      } else {
        return false;
      }
    }

    /**
     * True only for a non-null scope that starts with "local:Reaction"; the "global" comparison
     * never changes the result.
     */
    public boolean isLocalParameter(int rowIndex) {
      // Scope for local parameter truns to local:Reaction(reaction_id)
      String scope = (String)tblDataStorage[rowIndex][0];
      if(scope != null && (scope.equals("global")!=true) && scope.startsWith("local:Reaction")) {
        return true;
      }else return false;
    }
  }

  /**
   * Single-click text editor. Its listener stores an edited Value into the model and refreshes the
   * table.
   */
  private class TextCellEditor extends DefaultCellEditor{
    int row;
    int col;
    TabParameters tabParameters;
    TextCellEditor(TabParameters tabParameters, JTextField textField){
      super(textField);
      setClickCountToStart(1);
      addCellEditorListener(new TextCellEditorListener(tabParameters));
      this.tabParameters = tabParameters;
    }

    public void addSBaseEditorListener(SBaseEditorListener listener){
      CellEditorListener[] cel = getCellEditorListeners();
      for(int i = 0; i < cel.length; i++){
        ((TextCellEditorListener)cel[i]).addSBaseEditorListener(listener);
      }
    }

    /**
     * Any commas are stripped before editing begins, so the edit field and currentTextCellValue
     * both hold plain digits.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col){
      this.row = row;
      this.col = col;
      if(((String)value).indexOf(",", 0) != -1)
        value = StringTool.replaceString((String)value, ",", "");

       // チェック用に保存しておく
      currentTextCellValue = (String)value;
      return super.getTableCellEditorComponent(table, value, isSelected, row, col);
    }

    private class TextCellEditorListener implements CellEditorListener{
      Vector myListener = new Vector();
      TabParameters tabParameters;
      public TextCellEditorListener(TabParameters tabParameters){
        this.tabParameters = tabParameters;
      }

      public void addSBaseEditorListener(SBaseEditorListener listener){
        myListener.add(listener);
      }

      /**
       * JTable registers itself as a cell editor listener when editing starts, and
       * AbstractCellEditor notifies listeners last-added first. By the time this runs, the new
       * text is already in tblDataStorage, where resetParameters reads it.
       */
      public void editingStopped(ChangeEvent e){
        DefaultCellEditor editor = (DefaultCellEditor)e.getSource();
        Object value = editor.getCellEditorValue();
        String sValue = (String)value;

        // When SimulationCheck rejects the value against initValue, nothing is written and the
        // table is not refreshed.
        if(SimulationCheck.checkExponentValue(tabParameters, initValue, row, sValue)){
          if(SimulationCheck.isBecomeToDouble(sValue)){
            // Normalises the text; for example "2" becomes "2.0". The scan tab must be set through
            // setTabParameterScanInteractive first, since its current and max values for this row
            // are overwritten.
            sValue = String.valueOf(Double.parseDouble(sValue));
            resetParameters();
            tabParameterScanInteractive.setParameterCurValue(row, sValue);
            tabParameterScanInteractive.setParameterMaxValue(row, sValue);

            // The change flag is compared numerically, so "1000" edited to "1000.0" does not mark
            // the model as changed.
            if(parent != null && currentTextCellValue!=null &&  Double.parseDouble(currentTextCellValue) != Double.parseDouble(sValue)){
              parent.setChanged(true);
            }

            // Rebuilds every row from the model so the edited value is shown with the shared
            // formatting.
            tabParameters.updateDataStorageTable();
            tabParameters.repaint();
          }else{
            JOptionPane.showMessageDialog(tabParameters, "The value which is not the integer value is input. ", "WARN", JOptionPane.ERROR_MESSAGE);
            tabParameters.updateDataStorageTable();
          }
        }else{
          return;
        }
      }

      public void editingCanceled(ChangeEvent e){
      }

      /**
       * Writes the Value column of the edited row into the libSBML parameter. Globals are looked
       * up by row. Locals are found by walking nParameter past the global rows.
       */
      private void resetParameters(){
        int col = 3;
        int check = -1;
        if(check < 0){
          try{
            // Selects the model tab and re-points sbmlPanelLists at the current model before any
            // list lookup.
            tabParameters.getControlPanelMainWindow().setSelectedModelTab(); // Selectionを入れる．
            sbmlPanelLists.setModel(tabParameters.getControlPanelMainWindow().getSbframe().getSBModel().getModel());
            // globalかlocalかの判定

            String checkScope = tblDataStorage[row][0];
            if(!checkScope.equals("global")){
              int sumParameter = 0;
              int i = 0;

              ListOf lstGlobalParameters = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
              int numGlobalParams = (int) lstGlobalParameters.size();
              // Example with 2 globals and reactions holding 3 and 2 locals (nParameter
              // "3","2",...). Row 5 gives 5 - 2 = 3. The loop stops with sum 5 and i 2; stepping
              // back gives sum 3 and i 1, so the parameter is index 5 - 3 - 2 = 0 of reaction 1.
              for(; sumParameter <= row - numGlobalParams; sumParameter += Integer.parseInt((String)nParameter.get(i++)));
              sumParameter -= Integer.parseInt((String)nParameter.get(--i));
              int indexOfLocalParam = row - sumParameter - numGlobalParams;
              ((Reaction)sbmlPanelLists.getSBaseListPanel(6).getSBaseList().get(i)).getKineticLaw().getListOfParameters().get(indexOfLocalParam).setValue(Double.parseDouble(tblDataStorage[row][3]));
            } else {
              // global
              ((Parameter)sbmlPanelLists.getSBaseListPanel(4).getSBaseList().get(row)).setValue(Double.parseDouble(tblDataStorage[row][3]));
            }

            // Notifies only the listeners registered on this editor, each with 4.
            for(int i = 0; i < myListener.size(); i++){
              ((SBaseEditorListener)myListener.get(i)).SBaseChanged(4);
            }

          }catch(Exception sie){
            sie.printStackTrace();
          }
        } else { // wrong value in paramters table
          JOptionPane.showMessageDialog(tabParameters, "The value which is not the integer value is input. ", "WARN", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  /**
   * Combo editor for the constant column, offering "true" and "false". Its listener writes the
   * choice into the parameter's constant flag.
   */
  private class ComboCellEditor extends AbstractCellEditor implements TableCellEditor {
    int row;
    int col;
    JComboBox list;
    final String[] menu = new String[]{"true", "false"};
    Object selectedValue = null;
    ComboCellEditorListener editor = null;

    private ComboCellEditor(){
      list = new JComboBox(menu);
      editor = new ComboCellEditorListener(this);
      addCellEditorListener(editor);
      // Keeps selectedValue in step with every change of the combo selection.
      list.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent arg0) {
          selectedValue = (String) list.getSelectedItem();
        }
      });
    }

    /**
     * Re-selects selectedValue in the combo after a stop is handled.
     */
    public void editCancel() {
      list.setSelectedItem(selectedValue);
    }


    public void addSBaseEditorListener(SBaseEditorListener listener){
      CellEditorListener[] cel = getCellEditorListeners();
      for(int i = 0; i < cel.length; i++){
        ((ComboCellEditorListener)cel[i]).addSBaseEditorListener(listener);
      }
    }

    /**
     * Remembers the cell position for the stop handler and records the starting value for the
     * change check.
     */
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row, int col){
      this.selectedValue = value;
      this.row = row;
      this.col = col;
      list.setSelectedItem(selectedValue);
      // チェック用に保存しておく
      currentComboCellValue = (String)value;
      return list;
    }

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
       * As with text edits, JTable has already stored the chosen item into tblDataStorage[row][5]
       * before this runs.
       */
      public void editingStopped(ChangeEvent e){
        // Local Parameterのindexを取得する．
        int sumParameter = 0;
        int i = 0;
        // Walks the counts with the raw row, without subtracting globals. The resulting reaction
        // index is used only when there are no globals, in which case every row is a local.
        // Example with counts "2","3": row 3 ends with sum 2 and i 1, giving local index 1 of
        // reaction 1.
        for(; sumParameter <= row; sumParameter += Integer.parseInt((String)nParameter.get(i++)));
        sumParameter -= Integer.parseInt((String)nParameter.get(--i));

        tabParameters.getControlPanelMainWindow().setSelectedModelTab(); // Selectionを入れる．
        sbmlPanelLists.setModel(tabParameters.getControlPanelMainWindow().getSbframe().getSBModel().getModel());

        // global parameterが無い場合
        ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
        // With globals present, the row index is used directly as the index into the global list.
        if(lstSBase.size() == 0) {
          ((Reaction)sbmlPanelLists.getSBaseListPanel(6).getSBaseList().get(i)).getKineticLaw().getListOfParameters().get(row - sumParameter).setConstant(Boolean.valueOf(tblDataStorage[row][5]));

        }else {
          ((Parameter)sbmlPanelLists.getSBaseListPanel(4).getSBaseList().get(row)).setConstant(Boolean.valueOf(tblDataStorage[row][5]));
        }
        // The change flag is compared as text, so it is set only when "true"/"false" actually
        // differs from the starting value.
        if(getControlPanelMainWindow() != null && currentComboCellValue!=null && !currentComboCellValue.equals(tblDataStorage[row][5])){
          getControlPanelMainWindow().setChanged(true);
        }

        for(int i1 = 0; i1 < myListener.size(); i1++){
          ((SBaseEditorListener)myListener.get(i1)).SBaseChanged(4);
        }
        parent.editCancel();
      }
      public void editingCanceled(ChangeEvent e){
      }
    }
  }

  /**
   * Returns true when SimulationCheck finds no bad Value cell, which is any negative row. Requires
   * tblDataStorage to be non-null, which the SBMLDocument-only constructor does not provide.
   */
  private boolean isTableDataStorage(){
    int col = 3;
    int row = SimulationCheck.checkTableDataStorage(this, tblDataStorage, col, tblDataStorage.length, 2);
    if(row >= 0){
      JOptionPane.showMessageDialog(this, "Small number of values which are not the values are input.", "WARN", JOptionPane.ERROR_MESSAGE);
      return false;
    }else{
      return true;
    }
  }

  /**
   * Sizes the array to all local parameters plus all globals, and appends to nParameter each
   * reaction's count followed by "1" per global. Because reaction counts come first, an index from
   * the count walks is a reaction index.
   */
  private void createTblDataStorage() {
    sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
    // list of parametersを参照しにいく
    ListOf list = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
    int lstSize = (int) list.size();
    int rowSize = 0;
    for (int i = 0; i < lstSize; i++) {
      Reaction reaction = (Reaction)list.get(i);
      ListOf lstParameter = reaction.getKineticLaw().getListOfParameters();
      rowSize += lstParameter.size();
      nParameter.add(String.valueOf(lstParameter.size()));
    }
    list = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
    lstSize = (int) list.size();
    for(int i = 0; i < lstSize; i++) {
      Parameter parameter = (Parameter) list.get(i);
      rowSize++;
      nParameter.add(String.valueOf(1));
    }
    tblDataStorage = new String[rowSize][NUM_COL];
  }

  public List getNumParameter(){
    return nParameter;
  }

  public void setTabParameterScanInteractive(TabParameterScanInteractive tabParameterScanInteractive){
    this.tabParameterScanInteractive = tabParameterScanInteractive;
  }

  /**
   * Installs a new column model and reattaches editors and renderers by header text rather than by
   * position, so reordered columns still get the right ones. Like getMainTable, this replaces both
   * editor arrays.
   */
  public void setColmunModel(TableColumnModel tm) {
    mainTable.setColumnModel(tm);
    ArrayList comboCellEditorAL = new ArrayList();
    textCellEditor = new TextCellEditor[NUM_COL];
    for (int i = 0; i < NUM_COL; i++) {
      TableColumn col = mainTable.getColumnModel().getColumn(i);
      col.setCellEditor(textCellEditor[i] = new TextCellEditor(this, new JTextField()));
      if (col.getHeaderValue().equals("Value") || col.getHeaderValue().equals("constant")) {
        col.setCellRenderer(new ColoredTableCellRenderer("Parameters", true));
      } else {
        col.setCellRenderer(new ColoredTableCellRenderer("Parameters", false));
      }
      if (col.getHeaderValue().equals("constant")) { // 判定列かをチェック
        ComboCellEditor cce = new ComboCellEditor();
        comboCellEditorAL.add(cce);
        col.setCellEditor(cce);
      }
    }
    comboCellEditor = new ComboCellEditor[comboCellEditorAL.size()];
    for (int i = 0; i < comboCellEditorAL.size(); i++)
      comboCellEditor[i] = (ComboCellEditor) comboCellEditorAL.get(i);
  }

  public TableColumnModel getColmunModel() {
    return mainTable.getColumnModel();
  }
}
