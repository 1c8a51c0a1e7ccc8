/*
 * Shows a libSBML ListOf as an editable table under a row of New, Edit, Remove, Clear All, species
 * ID/name toggle and Export buttons, and drives one shared element dialog (elementDlg) for editing
 * a single entry. Cell edits, button presses and double clicks all feed the selected SBase into
 * that dialog, fill its fields and run its update action, while MySBaseDialogListener carries the
 * dialog's created and updated objects back into sbaseList and on to the registered
 * SBaseListPanelListeners. Remove and Clear All ask for confirmation, delete through LibSBMLUtil,
 * blank out references to removed species types, compartment types and unit definitions across the
 * model, and then broadcast elementsRemoved. A click on a column header sorts the underlying list
 * in place with a selection sort whose comparison is chosen from a per-panel table of column
 * types. The table columns are built from the dialog's initial object in setElementDialog, and New
 * and Export stay disabled until a dialog has been set.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBEventRecorder;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNADialog2;
import jp.garsaza.celldesigner.sbmlExtension.GeneDialog2;
import jp.garsaza.celldesigner.sbmlExtension.ProteinDialog2;
import jp.garsaza.celldesigner.sbmlExtension.RNADialog2;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.celldesigner.util.ReturnValue;
import jp.garsaza.sbml.debug.DebugPrinter;

import net.sourceforge.jeuclid.swing.JMathComponent;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.Constraint;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.ListOfCompartmentTypes;
import org.sbml.libsbml.ListOfConstraints;
import org.sbml.libsbml.ListOfEvents;
import org.sbml.libsbml.ListOfFunctionDefinitions;
import org.sbml.libsbml.ListOfInitialAssignments;
import org.sbml.libsbml.ListOfRules;
import org.sbml.libsbml.ListOfSpeciesTypes;
import org.sbml.libsbml.ListOfUnitDefinitions;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;

/**
 * One instance serves one kind of list; behaviour that differs by kind is picked at run time from
 * the class of sbaseList, the class of elementDlg, or the panel name from getName() compared in
 * lower case ("species", "reactions", "parameters", "unitdefinitions").
 */
public class ListPanel extends SBaseListPanel
{
  /**
   * The button constants index buttonFlag and are the values setButtonVisible takes; their numeric
   * order 0 to 4 is also the order in which visible buttons are re-added. The species toggle
   * button has no constant.
   */
  public static final int NEW_BUTTON = 0;
  public static final int EDIT_BUTTON = 1;
  public static final int REMOVE_BUTTON = 2;
  public static final int CLEAR_ALL_BUTTON = 3;
  public static final int EXPORT_CSV_BUTTON = 4;
  /**
   * Equals the length of buttonFlag; initButtonFlag and setButtonVisible loop with the literal 5,
   * so these three must change together.
   */
  protected final int SIZE_OF_BUTTONS = 5;
  /**
   * When true and this panel is a ParameterListPanel, valueSettedToCell first searches the list
   * for the parameter whose displayed values match the edited row instead of trusting the row
   * index.
   */
  protected boolean bCallMeInDoubleClickingEdited = false;
  protected SBaseDialog elementDlg;
  /**
   * Only the first call of showElementDialog() moves the dialog to (200, 150); later shows leave
   * it wherever the user last put it.
   */
  private boolean isFirstShowing = true;
  private MySBaseDialogListener elementDlgListener;
  protected JScrollPane scrollPane;
  private JButton newButton;
  protected JButton editButton;
  protected JButton removeButton;
  protected JButton clearButton;
  /**
   * Switches species display between ID and name through the static LibSBMLUtil.isViewSpeciesID,
   * so every panel sees the same setting; the label names the mode set by the last click.
   */
  private JToggleButton jtoggleButton = new JToggleButton();
  protected JButton exportCSVButton;
  private static final String SELECTED = "Species ID";
  private static final String UNSELECTED = "Species Name";
  protected JPanel buttonPanel;
  /**
   * When false the button row is never filled and double clicks do nothing. It has to be set
   * before initPanel runs, which is why the boolean constructor assigns it before calling
   * initPanel.
   */
  protected boolean isShowDialog = true;
  /**
   * Holds the last successful sort as upper-case "PANEL_COLUMN_ASC" or "PANEL_COLUMN_DESC"; for
   * example clicking the "id" header of the "Species" panel twice gives "SPECIES_ID_ASC" and then
   * "SPECIES_ID_DESC". It starts empty, so the first click on any column sorts ascending.
   */
  protected String SORT_STATUS = "";
  protected static final int DEFAULT_PANEL_WIDTH = 600;
  /**
   * Visibility of each button constant; initButtonFlag sets all five to true and setButtonVisible
   * changes one at a time.
   */
  protected boolean[] buttonFlag = new boolean[5];

  /**
   * Stores the flag in isDialogVisiable, which editButton_actionPerformed and
   * showElementDialog(SBase) also set to true before showing the dialog.
   */
  public void setLisDialogVisiable(boolean b){
  	isDialogVisiable = b;
  }
  
  /**
   * Called after a table cell edit with the new cell value: the value is written into the element
   * dialog's fields and the dialog's own update_actionPerformed is run, so an in-table edit goes
   * through the same checks and model changes as pressing update in the dialog. When
   * update_actionPerformed returns false the edited row is selected again and tableedited is set.
   */
  @Override
	public void valueSettedToCell(Object settedvalue,int rowIndex, int columnIndex) 
	{
  	// The table row index is used straight as a list index, so table rows must stay in list order;
  	// the header sort keeps this by reordering the list itself rather than the view.
  	SBase base = (SBase)sbaseList.get(rowIndex);
  	elementDlg.setObject(base);
  	elementDlg.updateDialog();
  	int	iLitsChangedItemPtr = -1;
  	// For parameters the row index alone is not relied on; the row's six visible columns are
  	// compared with each parameter's values turned into the same text, and the first full match
  	// becomes the edited element.
  	if(this instanceof ParameterListPanel && bCallMeInDoubleClickingEdited){
  		Parameter tmpParam;
  		// TableColumnModel.getColumnIndex throws IllegalArgumentException when a header is
  		// missing; the empty catch then skips the search and the dialog keeps the element at
  		// rowIndex.
  		try {
	  		int iListTotalCnt = (int)sbaseList.size();
	  		JTableHeader header = table.getTableHeader();
	  		TableColumnModel cmodel = header.getColumnModel();
	  		int scopeindex = cmodel.getColumnIndex("scope");
	  		int idindex = cmodel.getColumnIndex("id");
	  		int nameindex = cmodel.getColumnIndex("name");
	  		int valueindex = cmodel.getColumnIndex("value");
	  		int unitsindex = cmodel.getColumnIndex("units");
	  		int constantindex = cmodel.getColumnIndex("constant");
	  		String tblScope = (String)table.getValueAt(rowIndex, scopeindex);
	  		String tblId = (String)table.getValueAt(rowIndex, idindex);
	  		String tblName = (String)table.getValueAt(rowIndex, nameindex);
	  		String tblValue = (String)table.getValueAt(rowIndex, valueindex);
	  		String tblUnits = (String)table.getValueAt(rowIndex, unitsindex);
	  		String tblConstant = (String)table.getValueAt(rowIndex, constantindex);
	  		// find the parameter whose values match the edited row
	  		for (int j=0; j<iListTotalCnt; j++){
	  			tmpParam = (Parameter)sbaseList.get(j);
	  			String tmpScope = LibSBMLUtil.getParameterScope(tmpParam);
	  			String tmpId = tmpParam.getId();
	  			String tmpName = tmpParam.getName();
	  			// The value goes through trimDecimalEndZeroToString and the boolean through string
	  			// concatenation ("true"/"false") so both compare against the cell text in the form
	  			// the table shows.
	  			String tmpValue = LibSBMLUtil.trimDecimalEndZeroToString(tmpParam.getValue());
	  			String tmpUnits = tmpParam.getUnits();
	  			String tmpConstant = tmpParam.getConstant()+"";
	  			if (tmpScope.equals(tblScope) && 
	  					tmpId.equals(tblId) && 
	  					tmpName.equals(tblName) &&
	  					tmpValue.equals(tblValue) && 
	  					tmpUnits.equals(tblUnits) &&
	  					tmpConstant.equals(tblConstant)){
      	iLitsChangedItemPtr = j;
      		break;
	  			}
	  		}
				// No parameter matched every column: an error box is shown and nothing is edited.
				if (iLitsChangedItemPtr == -1){
					JOptionPane.showMessageDialog(this, "The data which you selected is not in system.","System Error Message",JOptionPane.ERROR_MESSAGE);
					return;
				}
				base = (Parameter)sbaseList.get(iLitsChangedItemPtr);
				elementDlg.setObject(base);
	    	elementDlg.updateDialog();
  		}catch(Exception e){
  			
  		}
  	}
  	
  	// The edited value is expected to be text; each branch below merges it into the column it came
  	// from and leaves the other fields as the row currently shows them.
  	String val = (String)settedvalue;
		
		// Compartment columns are taken at fixed positions: 1 is the name, 4 the volume and 5 the
		// units.
		if(elementDlg instanceof CompartmentDialog){
			int nameindex = 1;
			int volumeindex  = 4;
			int unitindex = 5;
			String volume=(String)table.getValueAt(rowIndex, volumeindex);
			String unit=(String)table.getValueAt(rowIndex, unitindex);
			
			// An edited name is not passed to the dialog; it goes to the current model's
			// editIdentityDialog instead.
			if(columnIndex==nameindex){
				mainwindowaccess.getCurrentModel().editIdentityDialog(val);
			}else{				
				if(columnIndex==volumeindex){
					// A new volume is taken only when the compartment already has a size; while
					// getSize() is NaN the cell's current volume text is passed back unchanged.
					if(base instanceof Compartment ){
						Compartment compartment = (Compartment) base;
						if (!Double.isNaN(compartment.getSize())){
							volume=val;
						}
					}
				}else if(columnIndex==unitindex){
					unit=val;
				}
				
				CompartmentDialog dlg = (CompartmentDialog)elementDlg;
				// Both volume and units are always handed over, one of them replaced by the edited
				// value, so the field that was not edited is re-submitted as displayed.
				dlg.setDialogByArg(volume,unit);
				
				if(!elementDlg.update_actionPerformed()){
					table.setRowSelectionInterval(rowIndex,rowIndex);
					tableedited=true;
				}
			}
		
		}else if(elementDlg instanceof SpeciesDialog){
			
			// Species columns are fixed at 6 for the initial quantity and 11 for the charge; the
			// middle argument of setDialogByArg is passed as an empty string.
			int initialamountindex = 6;
			int chargeindex =11;
			String initialamount=(String)table.getValueAt(rowIndex, initialamountindex);
			String charge = (String)table.getValueAt(rowIndex, chargeindex);
			if(columnIndex==initialamountindex){
				initialamount=val;
			}else if(columnIndex==chargeindex){
				charge=val;
			}
			
			SpeciesDialog dlg = (SpeciesDialog)elementDlg;
			dlg.setDialogByArg(initialamount,"",charge);
			
			if(!elementDlg.update_actionPerformed()){
				table.setRowSelectionInterval(rowIndex,rowIndex);
				tableedited=true;
			}
		}else if(elementDlg instanceof ProteinDialog2){			
			ProteinDialog2 dlg = (ProteinDialog2)elementDlg;
			dlg.setDialogByArg(val);
			
			if(!dlg.update_actionPerformed()){
				table.setRowSelectionInterval(rowIndex,rowIndex);
				tableedited=true;
			}
		}else if(elementDlg instanceof GeneDialog2){
			
			GeneDialog2 dlg = (GeneDialog2)elementDlg;
			dlg.setDialogByArg(val);
			
			if(!dlg.update_actionPerformed()){
				table.setRowSelectionInterval(rowIndex,rowIndex);
				tableedited=true;
			}
		}else if(elementDlg instanceof RNADialog2){
			
			RNADialog2 dlg = (RNADialog2)elementDlg;
			dlg.setDialogByArg(val);
			
			if(!dlg.update_actionPerformed()){
				table.setRowSelectionInterval(rowIndex,rowIndex);
				tableedited=true;
			}
		}else if(elementDlg instanceof AntiSenseRNADialog2){
			
			AntiSenseRNADialog2 dlg = (AntiSenseRNADialog2)elementDlg;
			dlg.setDialogByArg(val);
			
			if(!dlg.update_actionPerformed()){
				table.setRowSelectionInterval(rowIndex,rowIndex);
				tableedited=true;
			}
		}else if(elementDlg instanceof ReactionDialog){
		
			// For reactions every edited column is handed to editIdentityDialog; the element
			// dialog's update is not run.
			mainwindowaccess.getCurrentModel().editIdentityDialog(val);
			
		}else if(elementDlg instanceof UnitDefinitionDialog){			
			UnitDefinitionDialog dlg = (UnitDefinitionDialog)elementDlg;
			
			int idindex = 0;
			int nameindex = 1;
			String id=(String)table.getValueAt(rowIndex, idindex);
			String name=(String)table.getValueAt(rowIndex, nameindex);
			
			// the ids of the built-in units cannot be edited
			if (columnIndex==idindex)
			{
				if(id != null && (id.equals("substance")
						|| id.equals("volume")
						|| id.equals("area")
						|| id.equals("length")
						|| id.equals("time"))){
					return;
				}
			}
			
			// Only the id and name columns are carried into the unit definition dialog; edits in
			// other columns leave both as displayed.
			if(columnIndex==idindex){
				id=val;
			}else if(columnIndex==nameindex){
				name=val;
			}
			dlg.setDialogByArg(id,name);
	
			if(!elementDlg.update_actionPerformed()){
				table.setRowSelectionInterval(rowIndex, rowIndex);
				tableedited=true;
			}
		}else if(elementDlg instanceof ParameterDialog){
			ParameterDialog dlg = (ParameterDialog)elementDlg;
			
			// Parameter columns are found by header name, so the lookup works even if the user
			// drags columns into another order.
			JTableHeader header = table.getTableHeader();
			TableColumnModel cmodel = header.getColumnModel();
			// the scope and constant columns are only looked up to make sure they exist
			cmodel.getColumnIndex("scope");
			int idindex = cmodel.getColumnIndex("id");
			int nameindex = cmodel.getColumnIndex("name");
			int valueindex = cmodel.getColumnIndex("value");
			int unitsindex = cmodel.getColumnIndex("units");
			cmodel.getColumnIndex("constant");
			
			String id=(String)table.getValueAt(rowIndex, idindex);
			String name=(String)table.getValueAt(rowIndex, nameindex);
			String value=(String)table.getValueAt(rowIndex, valueindex);
			String units=(String)table.getValueAt(rowIndex, unitsindex);
			
			if(columnIndex==idindex){
				id=val;
			}else if(columnIndex==nameindex){
				name=val;
			}else if(columnIndex==valueindex){
				value=val;
			}else if(columnIndex==unitsindex){
				units=val;
			}
			// For example editing the value cell of a row showing id "k1", name "", value "0.5",
			// units "" to "2" calls setDialogByArg("k1", "", "2", "").
			dlg.setDialogByArg(id, name, value, units);
			try {
      	// bCallMeWithRowID and iSelectedRowID tell the dialog which list entry is being edited;
      	// iLitsChangedItemPtr stays -1 unless the double-click search above ran. The finally block
      	// clears the flag even when an exception ends the edit.
      	dlg.bCallMeWithRowID = true;
      	dlg.iSelectedRowID = iLitsChangedItemPtr;
        Parameter parameter = new Parameter(LibSBMLUtil.getCurrentSBMLNamespaces());
        // The dialog's fields are written first into a fresh Parameter and then into the dialog's
        // editingSBase before the update action runs.
        dlg.setObjectFromDialog(parameter);
        dlg.setObjectFromDialog(dlg.editingSBase);
        if(!dlg.update_actionPerformed()){
          table.setRowSelectionInterval(rowIndex, rowIndex);
          tableedited=true;
        }
        // Refreshes the panel at index 4 of the current model's panel lists, the same slot that
        // checkOrupdateOfUnitDefinitionID treats as the parameter panel.
        MainWindow.getLastInstance().getCurrentModel().getSBModel().getSBMLPanelLists().getSBaseListPanel(4).updateDialog();
			}catch(Exception e){
				return;
			}finally{
				dlg.bCallMeWithRowID = false;
			}
		}
	}
	
	/**
	 * Both constructors build the components first and only then mark all five buttons visible in
	 * buttonFlag.
	 */
	public ListPanel(){
		super();
		initPanel();
		initButtonFlag();
	}
	
	public ListPanel(boolean show){
		super();
		isShowDialog=show;
		initPanel();
		initButtonFlag();
	}
	
	
	
  /**
   * For the list kinds named here a right click is ignored so it can serve the popup menu. A
   * double click opens the editor only while the Edit button is enabled, so the enable rules in
   * changeButtonsEnability (tags, direct single lines, multiple selection) guard double clicks
   * too.
   */
  protected void table_mouseClicked(MouseEvent e) {
  	if ((sbaseList instanceof ListOfFunctionDefinitions)	|| 
  			(sbaseList instanceof ListOfUnitDefinitions)			||
  			(sbaseList instanceof ListOfRules)								||
  			(sbaseList instanceof ListOfEvents)       				||
  			(sbaseList instanceof ListOfSpeciesTypes)    			|| 
  			(sbaseList instanceof ListOfCompartmentTypes)			||
  			(sbaseList instanceof ListOfInitialAssignments)		||
  			(sbaseList instanceof ListOfConstraints)										){
  		if (SwingUtilities.isRightMouseButton(e)) return;
  	}
  	
    if (e.getClickCount() == 2) {
    	if(!isShowDialog) return;
    	if (editButton.isEnabled()) editButton_actionPerformed();
    }else{
    	// A single click that leaves no element selected is reported to every listener as
    	// elementsDeselectedByList.
    	SBase[] selected = getSelectedElements();
    	if (selected.length == 0) {
    		// notify deselection to listeners
    		Vector list = (Vector)listeners.clone();
    		for (int i = 0; i < list.size(); i++)  {
    			SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
    			listener.elementsDeselectedByList();
    		}
    	}
    	return;
    }
  }
  
  /**
   * Reports the element under the pointer to the listeners on mouse press, before the table's own
   * selection handling. Right presses are ignored for the listed list kinds and for any list while
   * a kinetic law has the focus.
   */
  protected void tableMousePressed(MouseEvent e)
  {
		if((sbaseList instanceof ListOfFunctionDefinitions)	||
			(sbaseList instanceof ListOfUnitDefinitions)			||
			(sbaseList instanceof ListOfRules)								||
			(sbaseList instanceof ListOfEvents)       				||
			(sbaseList instanceof ListOfSpeciesTypes)    			|| 
			(sbaseList instanceof ListOfCompartmentTypes)			||
			(sbaseList instanceof ListOfInitialAssignments)		||
			(sbaseList instanceof ListOfConstraints)										){
			if(SwingUtilities.isRightMouseButton(e)) return;
		}
		
		if(sbaseList instanceof ListOf && MainWindow.isFocusedKineticLaw()){
			if (SwingUtilities.isRightMouseButton(e)){
				return;
			}
		}

		// rowAtPoint returns -1 below the last row, so pressing empty table space notifies no one.
		int pressedRow = table.rowAtPoint(e.getPoint());
		if (pressedRow >= 0) {
			SBase sb = (SBase)sbaseList.get(pressedRow);
			
			Vector list = (Vector)listeners.clone();
			for (int i = 0; i < list.size(); i++)  {
				SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
				listener.elementMousePressed(sb);
			}
		}
}


  /**
   * Forwards table clicks to table_mouseClicked and presses to tableMousePressed; installed in
   * initPanel next to the popup menu listener.
   */
  class ListPanel_mouseAdapter extends MouseAdapter {
    ListPanel adaptee;

    ListPanel_mouseAdapter(ListPanel adaptee) {
      this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
      adaptee.table_mouseClicked(e);
    }
    public void mousePressed(MouseEvent e) {
      tableMousePressed(e);
    }
  }
  
	/**
	 * Builds every component once. Buttons only go into buttonPanel when isShowDialog is true; the
	 * table and scroll pane opt out of focus handling so key events reach the panel's own key
	 * listener. The button states are set at the end through changeButtonsEnability.
	 */
	protected void initPanel() {
		newButton = new JButton("New");   
		newButton.setMargin(buttonInsets);   
		newButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newButton_actionPerformed(e);
			}
		});  
		
		editButton = new JButton("Edit");
		editButton.setMargin(buttonInsets);
		editButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editButton_actionPerformed();
			}
		});

		removeButton = new JButton("Remove");
		removeButton.setMargin(buttonInsets);   
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A parameter dialog whose parent is a KineticLawDialog edits local kinetic-law
				// parameters, so removal and clearing go through removeTableList and
				// clearTableList, which update that dialog instead of the model-wide lists.
				if(elementDlg!=null &&
						elementDlg instanceof ParameterDialog && 
						elementDlg.getParent() instanceof KineticLawDialog){
					removeTableList();
				}else{
					removeButton_actionPerformed();
				}
			}
		});

		clearButton = new JButton("Clear All");
		clearButton.setMargin(buttonInsets);   
		clearButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(elementDlg!=null &&
						elementDlg instanceof ParameterDialog && 
						elementDlg.getParent() instanceof KineticLawDialog){
					clearTableList();
				}else{
					clearButton_actionPerformed();
				}
			}
		});
      
	  jtoggleButton.setText("Species ID");
		jtoggleButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				actionPerformed_jtoggleButton();
			}
	  });
		
		exportCSVButton = new JButton("Export");
		exportCSVButton.setMargin(buttonInsets);
		exportCSVButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportCSVButton_actionPerformed();
			}
		});
    
		// buttonPanel is kept out of the focus cycle by overriding isFocusTraversable.
		buttonPanel = new JPanel(){
			public boolean isFocusTraversable() {
				return false;
			}
		};

		if (isShowDialog) {
			buttonPanel.add(newButton);
			buttonPanel.add(editButton);
			buttonPanel.add(removeButton);
			buttonPanel.add(clearButton);
			buttonPanel.add(jtoggleButton);
			buttonPanel.add(exportCSVButton);
		}
		keyListener = new MyKeyListener();
		addKeyListener(keyListener);

		table = new JTable(){
			public boolean isManagingFocus() {
				return false;
			}
		};
    
		// With auto resize off the column widths set in initTableModel are kept and the scroll
		// pane scrolls horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		scrollPane = new JScrollPane(table){
			public boolean isFocusTraversable() {
				return false;
			}
		};
		scrollPane.setAutoscrolls(true);

		selectionListener = new MyListSelectionListener();
		ListSelectionModel idsel=table.getSelectionModel();
		idsel.addListSelectionListener(selectionListener);

    table.addMouseListener(new ListPanel_mouseAdapter(this));
    table.addMouseListener(new PopupMenuListener());

		setLayout(new BorderLayout());
		this.add(buttonPanel, BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);
		// 611 is DEFAULT_PANEL_WIDTH plus the same 11 pixel margin that initTableModel adds to the
		// summed column widths.
		this.setSize(new Dimension(600 + 11, 240));
		changeButtonsEnability();
	}
  
	public SBaseDialog getElementDialog(){
		return elementDlg;
	}
	public SBaseDialog getElementDialog(int element_const){
		return null;
	}
  /**
   * A null dialog is ignored. The order matters: the modal mode is applied first, the table
   * columns are then rebuilt from the dialog's createInitialObject, and only then are the buttons
   * re-enabled, since New and Export depend on elementDlg being set.
   */
  public void setElementDialog(SBaseDialog dialog){
    if (dialog == null) return;
    elementDlg = dialog;
    elementDlgListener = new MySBaseDialogListener();
    elementDlg.addSBaseDialogListener(elementDlgListener);
    setElementDialogMode(elementDlgMode);
    SBase sbase = elementDlg.createInitialObject();
    initTableModel(sbase);
    changeButtonsEnability();
  }
  public void setElementDialog(SBaseDialog dialog,int i){
  	
  }
  
  /** 
   * Sets whether the element dialog is opened modally.
   * @param mode 1 for a modal dialog, anything else for a modeless one
   */
  public void setElementDialogMode(int mode) {
    elementDlgMode = mode;
    if (elementDlg != null) {
      if (elementDlgMode == 1) 
        elementDlg.setModal(true);
      else 
        elementDlg.setModal(false);

      // A dialog that owns a child list dialog passes the same modal mode on to it.
      if(elementDlg.hasChildListDialog()) 
        elementDlg.setChildDialogMode(mode);
    }
  }
  /**
   * Adds buttonPanel at the bottom when operational and it is not yet present, removes it when
   * not; initPanel placed it at the top, so re-adding moves the row. A showing element dialog is
   * hidden in either case.
   */
  public void setSelfOperational(boolean isOperational) {
    Container c = this;
    boolean hasAdded = false;
    
    Component[] comp = c.getComponents();
    for (int i = 0; i < comp.length; i++) {
      if (comp[i] == buttonPanel) {
        hasAdded = true;
        break;
      }
    }
    
    if (isOperational && !hasAdded) {
      c.add(buttonPanel, BorderLayout.SOUTH);
    }
    else if (!isOperational && hasAdded) {
      c.remove(buttonPanel);
    }
    this.validate();
    if (elementDlg != null && elementDlg.isShowing())
    	elementDlg.setVisible(false);
    isSelfOperational = isOperational;
  }
  
  /**
   * The dialog is switched to a new blank object so it no longer edits an element of the previous
   * list, and the panel is refreshed for the new list.
   */
  public void setSBaseList(ListOf sbaseList) {
    this.sbaseList = sbaseList;
    if (elementDlg != null) {
      elementDlg.setNewObject();
      elementDlg.updateDialog();
    }
	  updateDialog();
	}
  
  /**
   * Detaches the dialog listener, selection listener and key listener and drops the listener
   * vector; the panel is not meant for further use, since every method that clones listeners would
   * then meet null.
   */
  public void releaseAll() {
		// do all things contrary to the construct of this object.
    sbaseList = null;
    if (elementDlg != null){
    	elementDlg.removeSBaseDialogListener(elementDlgListener);
		  elementDlg = null;
    }
	  elementDlgListener = null;
    table.getSelectionModel().removeListSelectionListener(selectionListener);
	  selectionListener = null;
	  removeKeyListener(keyListener);
	  keyListener = null;
	  listeners.clear();
	  listeners = null;
	}
  
  /**
   * elementDlg must be set; the dialog is left showing nothing.
   */
  public void disableChildDialog() {
    elementDlg.setObject(null);
    elementDlg.updateDialog();
  }
  
  /**
   * All buttons are removed and the flagged ones re-added in constant order, so the row order
   * stays New, Edit, Remove, Clear All, Export whatever order calls come in. For example
   * setButtonVisible(EDIT_BUTTON, false) leaves New, Remove, Clear All, Export.
   */
  public void setButtonVisible(int button_const, boolean isVisible) {
    buttonPanel.remove(newButton);
    buttonPanel.remove(editButton);
    buttonPanel.remove(removeButton);
    buttonPanel.remove(clearButton);
    // The toggle button stays only on the "Reactions" panel, where the re-added buttons then come
    // after it; elsewhere it is removed and the loop below never adds it back.
    if (!getName().equals("Reactions")) {
      buttonPanel.remove(jtoggleButton);
    }
    buttonPanel.remove(exportCSVButton);
    buttonFlag[button_const] = isVisible;
    // add the visible buttons again in their fixed order
    for (int i = 0; i < 5; i++) {
      if (buttonFlag[i]) {
        if (i == NEW_BUTTON) {
          buttonPanel.add(newButton);
        } else if (i == EDIT_BUTTON) {
          buttonPanel.add(editButton);
        } else if (i == REMOVE_BUTTON) {
          buttonPanel.add(removeButton);
        } else if (i == CLEAR_ALL_BUTTON) {
          buttonPanel.add(clearButton);
        } else if (i == EXPORT_CSV_BUTTON) {
          buttonPanel.add(exportCSVButton);
        }
      }
    }
    validate();
    repaint();
  }
  
  /**
   * The toggle button is removed from buttonPanel whatever boo is, so passing true does not put it
   * back in the row.
   */
  public void setJTobggleButtonVisible(boolean boo) {
    jtoggleButton.setVisible(boo);
    buttonPanel.remove(jtoggleButton);
  }
  
  /**
   * Receives results from the element dialog. A created object is appended with appendAndOwn, so
   * the list takes ownership of it; after a create or update a modal dialog without a child list
   * dialog is closed.
   */
  private class MySBaseDialogListener implements SBaseDialogListener {
    public void objectCreated(SBase sbase) {
      if (sbase == null) return;
      sbaseList.appendAndOwn(sbase);
      updateDialog();
      if (elementDlgMode == 1 && !elementDlg.hasChildListDialog()) {
        elementDlg.setVisible(false);
      }
      Vector list = (Vector)listeners.clone();
      for (int i = 0; i < list.size(); i++) {
        SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
        listener.elementAdded(sbase);
      }
      // A newly created parameter is selected as the last row, where appendAndOwn put it.
      if (sbase instanceof Parameter) {
        table.setRowSelectionInterval((int)sbaseList.size() - 1, (int)sbaseList.size() - 1);
      }
    }
    
    public void objectUpdated(SBase sbase, String[] oldValues) {
      if (sbase == null) return;
      if (ListPanel.this instanceof ParameterListPanel) {
        ParameterListPanel parameterListPanel = (ParameterListPanel)ListPanel.this;
        // The updated element's row is not looked up, so every row is redrawn; for parameters the
        // count comes from the panel's sorter list. With an empty list the call becomes
        // fireTableRowsUpdated(0, -1).
        listTableModel.fireTableRowsUpdated(0, parameterListPanel.sizeOfSorterSBaseList() - 1);
      } else {
        listTableModel.fireTableRowsUpdated(0, (int)sbaseList.size() - 1);
      }
      if (elementDlgMode == 1 && !elementDlg.hasChildListDialog()) {
        elementDlg.setVisible(false);
      }
      Vector list = (Vector)listeners.clone();
      for (int i = 0; i < list.size(); i++) {
        SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
        listener.elementUpdated(sbase, oldValues);
      }
    }
    
    public void dialogCanceled(SBase sbase) {
      elementDlg.setVisible(false);
    }
  }
  
  /**
   * Everything starts disabled and is switched on rule by rule: nothing without a list; New and
   * Export need a dialog; Clear All needs a non-empty list; Remove needs a selection; Edit needs
   * exactly one selected row that maps to one element.
   */
  protected void changeButtonsEnability() {
    newButton.setEnabled(false);
    editButton.setEnabled(false);
    removeButton.setEnabled(false);
    clearButton.setEnabled(false);
    exportCSVButton.setEnabled(false);
    if (sbaseList == null) return;
    if (elementDlg != null) {
      newButton.setEnabled(true);
      exportCSVButton.setEnabled(true);
    }
    if (sbaseList.size() > 0) {
      clearButton.setEnabled(true);
      int[] index = table.getSelectedRows();
      if (index.length > 0) {
        removeButton.setEnabled(true);
        if (elementDlg != null && index.length == 1) {
          // tags and direct single lines cannot be edited
          try{
            Object obj = null;
            if(getName().toLowerCase().equals("species")){
              obj = getValueAt(table.getSelectedRows()[0], "class");
              if(obj != null && obj instanceof String && ((String)obj).toUpperCase().equals("TAG".toUpperCase())){
                return;
              }
            }else if(getName().toLowerCase().equals("reactions")){
              obj = getValueAt(table.getSelectedRows()[0], "type");
              if(obj != null && obj instanceof String && ((String)obj).toUpperCase().equals("DIRECT_SINGLE_LINE".toUpperCase())){
                return;
              }
            }
          }catch(Exception e){}
          SBase[] selected = getSelectedElements();
          if (selected != null && selected.length == 1) {
            editButton.setEnabled(true);
          }
        }
        // On the parameters panel Remove stays off when the selected rows map to no elements.
        if (getName().toLowerCase().equals("parameters")) {
          SBase[] selected = getSelectedElements();
          if (selected.length == 0) {
            removeButton.setEnabled(false);
          }
        } else if (getName().toLowerCase().equals("unitdefinitions")) {
          // the built-in units cannot be removed
          SBase[] selected = getSelectedElements();
          // A selection holding any of the five built-in unit ids disables Remove for the whole
          // selection.
          for (int cnt = 0; cnt < selected.length; cnt++) {
            SBase sBase = selected[cnt];
            if (sBase instanceof UnitDefinition) {
              String strSId = sBase.getId();
              if ("substance".equals(strSId) || "volume".equals(strSId) || "area".equals(strSId)
                  || "length".equals(strSId) || "time".equals(strSId)) {
                removeButton.setEnabled(false);
                break;
              }
            }
          }
        }
      }
      // A unit definition list of five or fewer entries is taken to hold only the built-in units,
      // so Clear All stays off.
      if (getName().toLowerCase().equals("unitdefinitions") && sbaseList.size() <= 5) {
        clearButton.setEnabled(false);
      }
    }
  }
  
  /**
   * Acts only while the dialog is showing and rows are selected: several rows, a tag or a direct
   * single line leave the dialog empty, otherwise it shows the last selected element.
   */
  protected void changeElementDialogEnability() {
    int[] index = table.getSelectedRows();
    if (index.length <= 0) return;
    if (elementDlg != null && elementDlg.isShowing()) {
      if (index.length != 1) {
        elementDlg.setObject(null);
        elementDlg.updateDialog();
      } else {
        try{
          Object obj = null;
          if(getName().toLowerCase().equals("species")){
            obj = getValueAt(table.getSelectedRows()[0], "class");
            if(obj != null && obj instanceof String && ((String)obj).toUpperCase().equals("TAG".toUpperCase())){
              elementDlg.setObject(null);
              elementDlg.updateDialog();
              return;
            }
          }else if(getName().toLowerCase().equals("reactions")){
            obj = getValueAt(table.getSelectedRows()[0], "type");
            if(obj != null && obj instanceof String && ((String)obj).toUpperCase().equals("DIRECT_SINGLE_LINE".toUpperCase())){
              elementDlg.setObject(null);
              elementDlg.updateDialog();
              return;
            }
          }
        }catch(Exception e){}
        elementDlg.setObject(getLastSelectedElement());
        elementDlg.updateDialog();
      }
    }
  }
  
  protected void updateChildDialog() {
    if (elementDlg != null) {
      elementDlg.updateDialog();
    }
  }
  
  /**
   * The dialog is placed at (200, 150) only the first time; later calls just show it.
   */
  protected void showElementDialog() {
    if (elementDlg != null) {
      if (isFirstShowing) {
        int x = 200;
        int y = 150;
        elementDlg.setLocation(x, y);
        isFirstShowing = false;
      }
      elementDlg.show();
    }
  }
  
  /**
   * The selection is cleared first so the blank object the dialog starts is not mixed up with a
   * selected row.
   */
  protected void newButton_actionPerformed(ActionEvent e) {
  	if(sbaseList == null || elementDlg == null) return;
  	table.clearSelection();
  	elementDlg.setNewObject();
  	elementDlg.updateDialog();
  	showElementDialog();
  }
  
	/**
	 * Applies the same tag and direct-single-line guards as changeButtonsEnability, since this is
	 * also reached by double click and from editButton_action.
	 */
	protected void editButton_actionPerformed() {
		if(sbaseList == null || elementDlg == null) return;
		SBase[] selected = getSelectedElements();
		if (selected.length == 1 && elementDlg != null) {
			try{
				Object obj = null;
				if(this.getName().toLowerCase().equals("species")){
					obj = this.getValueAt(table.getSelectedRows()[0], "class");
					if(obj != null && obj instanceof String && ((String)obj).toUpperCase().equals("TAG".toUpperCase())){
						return;
					}
				}else if(this.getName().toLowerCase().equals("reactions")){
					obj = this.getValueAt(table.getSelectedRows()[0], "type");
					if(obj != null && obj instanceof String && ((String)obj).toUpperCase().equals("DIRECT_SINGLE_LINE".toUpperCase())){
						return;
					}
				}
			}catch(Exception e){
			}
			isDialogVisiable = true;
		  elementDlg.setParentListPanel(this);
			elementDlg.setObject(selected[0]);
			elementDlg.updateDialog();
			showElementDialog();
		}
	}
	
	public void editButton_action(){
		editButton_actionPerformed();
	}
  
	/**
	 * Removes the selected elements from the list and from the model. The model is needed for the
	 * reference cleanup, so any failure reaching it ends the action silently.
	 */
	protected void removeButton_actionPerformed() {
		if(sbaseList == null) return;
		SBModel sbmodel = null;
		Model model = null;
		try{
			sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
			model = sbmodel.getModel();
			if(model == null) return;
  	}catch(Exception ex){
      return;
    }
		// If a control panel window is open the user must agree to close it; showConfirmDialog
		// returns 0 for Yes and any other answer cancels the removal.
		if(MainWindow.getLastInstance() != null) {
  		if(MainWindow.getLastInstance().getTargetControlPanelWindow() != null) {
  			String msg = "It becomes impossible to take ControlPanel and adjustment.\nControlPanel is shutdown. Is it all right?";
  			int rtn  = JOptionPane.showConfirmDialog(null,msg);
  			if(rtn != 0){
  				return;
  			} else {
  				MainWindow win = MainWindow.getLastInstance();
  				win.removeListOfCP(win.getTargetControlPanelWindow());
  			}
  		}
  	}
		
		int[] index = table.getSelectedRows();
		SBase[] selected = getSelectedElements();
		if(selected != null && selected.length > 0){
			Vector vectSelectedId = new Vector();
			// The list holds one kind of element, so only selected[0] is checked; ids are
			// collected only for species types, compartment types and unit definitions, the kinds
			// other elements refer to.
			if(selected[0] instanceof SpeciesType || selected[0] instanceof CompartmentType ||selected[0] instanceof UnitDefinition){
				for(int i = 0; i < selected.length; i++){
					String sid = selected[i].getId();
					if(sid != null)
						vectSelectedId.add(new String(sid));
				}
			}
			String TITLE = "Warning"; 
			String message = "Are you sure to REMOVE.";
			// For unit definitions checkOrupdateOfUnitDefinitionID first looks for uses. If a
			// parameter uses unit "mM", its own warning appears; Yes returns bSuccess false with
			// bYesConfirmed true and removal goes ahead with no second prompt. If nothing uses the
			// unit, bSuccess is true and the plain confirmation below is asked.
			if(selected[0] instanceof UnitDefinition){
				ReturnValue rtn = checkOrupdateOfUnitDefinitionID(model,vectSelectedId,"",false);
				if(rtn == null || rtn.bError)
					return;
				else if(!rtn.bSuccess && !rtn.bYesConfirmed)
					return;
				else if(rtn.bSuccess){
					int value = JOptionPane.showConfirmDialog(
						null,
						message,
						TITLE, 
						JOptionPane.YES_NO_OPTION
					);
					if(value != 0){
						return;
					}
				}
			}else{		
				int value = JOptionPane.showConfirmDialog(
					null,
					message,
					TITLE, 
					JOptionPane.YES_NO_OPTION
				);
				if(value != 0){
					return;
				}
			}
			// Dialogs that may still show one of the elements are closed or cancelled before
			// anything is removed.
			if(elementDlg instanceof EventDialog){
				((EventDialog)elementDlg).initAndColoseAllOfDialogs();
			}else if(elementDlg instanceof FunctionDefinitionDialog || elementDlg instanceof UnitDefinitionDialog|| elementDlg instanceof ParameterDialog
					|| elementDlg instanceof InitialAssignmentDialog || elementDlg instanceof ConstraintDialog || elementDlg instanceof RuleDialog){				
				elementDlg.cancelDialog();			
			}
			
			// Each removal is also reported to the main window through SBaseDeleted.
			for (int i = 0; i < selected.length; i++){				
				LibSBMLUtil.removeSBase(selected[i], sbaseList);
				MainWindow.getLastInstance().SBaseDeleted(selected[i]);				
			}
			// clear references to the removed types and units
			try{
				if(selected[0] instanceof SpeciesType){
					ListOf list = model.getListOfSpecies();
					if(list != null && list.size() > 0){
						for(int i = 0; i < list.size(); i++){
							try{
								Species sp = (Species)list.get(i);
								String type = sp.getSpeciesType();
								// Only species whose type is among the removed ids are reset to an
								// empty type.
								if(type != null && vectSelectedId.contains(type)){
									sp.setSpeciesType("");
								}
							}catch(Exception e){}
						}						
					}
				}else if(selected[0] instanceof CompartmentType){
					ListOf list = model.getListOfCompartments();
					if(list != null && list.size() > 0){
						for(int i = 0; i < list.size(); i++){
							try{
								Compartment c = (Compartment)list.get(i);
								String type = c.getCompartmentType();
								if(type != null && vectSelectedId.contains(type)){
									c.setCompartmentType("");
								}
							}catch(Exception e){}
						}		
					}
				}else if(selected[0] instanceof UnitDefinition){
					// The same check in update mode rewrites the uses: parameters using a removed
					// unit get "substance", species substance units and compartment units become
					// empty.
					checkOrupdateOfUnitDefinitionID(model,vectSelectedId,"",true);
				}
			}catch(Exception e){}
		  // Listeners receive the removed elements and the row indices captured before removal.
		  Vector list = (Vector)listeners.clone();
		  for (int i = 0; i < list.size(); i++) {
		    SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
		    listener.elementsRemoved(selected, index);
		  }

		  updateDialog();
			
		  MainWindow.getLastInstance().getCurrentModel().setHasAnySBaseChangedFlg(true);
		}
  }
	
	/**
	 * Removes every element except, in a unit definition list, the built-in units, then applies
	 * the same confirmation, reference cleanup and notification steps as Remove.
	 */
	protected void clearButton_actionPerformed() {
		if(sbaseList == null) return;
		SBModel sbmodel = null;
		Model model = null;
		try{
			sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
			model = sbmodel.getModel();
			if(model == null) return;
  	}catch(Exception ex){
      return;
    }
  	SBase[] removed = LibSBMLUtil.toArray(sbaseList);
  	if(removed != null && removed.length > 0){
  		int[] indexTmp = new int[removed.length];
  		int[] index = new int[removed.length];
  		for (int i = 0; i < index.length; i++) index[i] = i;
  		for (int i = 0; i < indexTmp.length; i++) indexTmp[i] = -1;
  		String TITLE = "Warning"; 
  		String message = "Are you sure to CLEAR ALL.";
  		Vector vectSelectedId = new Vector();
  		if(removed[0] instanceof UnitDefinition){
  			// the built-in units are kept
  			SBase[] realremove = new SBase[removed.length - LibSBMLUtil.strListofBuiltinUnits.length];  
  			
  			int realremoveIndex = 0;
  			for(int cnt = 0; cnt < removed.length; cnt++){
  				SBase sBase = removed[cnt];
  				String strSId = sBase.getId();
  				if(!"substance".equals(strSId) && !"volume".equals(strSId)
  						&& !"area".equals(strSId) && !"length".equals(strSId)
  						&& !"time".equals(strSId)){
  					realremove[realremoveIndex++] = sBase;
  					// indexTmp keeps the original row of each element that will go. For
  					// [substance, mM, volume, area, length, time, per_s], indexTmp ends as [-1, 1,
  					// -1, -1, -1, -1, 6] and index becomes [1, 6].
  					indexTmp[cnt] = cnt;
  				}
  			}
  			removed = realremove;
  			if(removed.length <= 0)
  				return;
  			index = new int[removed.length];  			
  			int j = 0;
				for (int i = 0; i < indexTmp.length; i++){
					if(indexTmp[i] != -1)
						index[j++] = indexTmp[i];
				}
  			
  			for(int i = 0; i < removed.length; i++){
					String strid = removed[i].getId();
					if(strid != null)
						vectSelectedId.add(new String(strid));
				}
  			ReturnValue rtn = checkOrupdateOfUnitDefinitionID(model,vectSelectedId,"",false);
  			if(rtn == null || rtn.bError)
  				return;
  			else if(!rtn.bSuccess && !rtn.bYesConfirmed)
  				return;
  			else if(rtn.bSuccess){
  				int value = JOptionPane.showConfirmDialog(
  						null,
  						message,
  						TITLE, 
  						JOptionPane.YES_NO_OPTION
  				);
  				if(value != 0){
  					return;
  				}
  			}
  		}else{
  			int value = JOptionPane.showConfirmDialog(
  					null,
  					message,
  					TITLE, 
  					JOptionPane.YES_NO_OPTION
  			);
  			if(value != 0){
  				return;
  			}
  		}
  		if(elementDlg instanceof EventDialog){
  			((EventDialog)elementDlg).initAndColoseAllOfDialogs();
  		}else if(elementDlg instanceof FunctionDefinitionDialog || elementDlg instanceof UnitDefinitionDialog 
  				|| elementDlg instanceof ParameterDialog || elementDlg instanceof InitialAssignmentDialog
  				|| elementDlg instanceof ConstraintDialog || elementDlg instanceof RuleDialog){				
  			elementDlg.cancelDialog();			
  		}
  		for (int i = 0; i < removed.length; i++){
  			LibSBMLUtil.removeSBase(removed[i], sbaseList);
  			MainWindow.getLastInstance().SBaseDeleted(removed[i]);
  		}
  		try{
  			// All species types or all compartment types are gone, so every species or compartment
  			// has its type cleared without checking ids.
  			if(removed[0] instanceof SpeciesType){
  				ListOf list = model.getListOfSpecies();
  				if(list != null && list.size() > 0){
  					for(int i = 0; i < list.size(); i++){
  						try{
  							Species sp = (Species)list.get(i);
  							sp.setSpeciesType("");							
  						}catch(Exception e){}
  					}
  				}
  			}else if(removed[0] instanceof CompartmentType){
  				ListOf list = model.getListOfCompartments();
  				if(list != null && list.size() > 0){
  					for(int i = 0; i < list.size(); i++){
  						try{
  							Compartment c = (Compartment)list.get(i);
								c.setCompartmentType("");
  						}catch(Exception e){}
  					}			
  				}
  			}else if(removed[0] instanceof UnitDefinition){
  				checkOrupdateOfUnitDefinitionID(model,vectSelectedId,"",true);
  			}
  		}catch(Exception e){}
  		Vector list = (Vector)listeners.clone();
  		for (int i = 0; i < list.size(); i++) {
  			SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
  			listener.elementsRemoved(removed, index);
  		}

		updateDialog();
		// The dialog may still point at a removed element, so it is emptied.
		if(elementDlg != null){
			elementDlg.setObject(null);
			elementDlg.updateDialog();
		}

		MainWindow.getLastInstance().getCurrentModel().setHasAnySBaseChangedFlg(true);
  	}
} 
	  
  /**
   * Flips both the label and the shared LibSBMLUtil.isViewSpeciesID flag; updateUI re-installs the
   * component's look-and-feel delegate so the panel is redrawn.
   */
  void actionPerformed_jtoggleButton(){
	if(jtoggleButton.getText().equals("Species ID")){
		jtoggleButton.setText("Species Name");
		LibSBMLUtil.isViewSpeciesID = false;
		
	}else{
		jtoggleButton.setText("Species ID");
		LibSBMLUtil.isViewSpeciesID = true;
		
	}

	updateUI();
}

	/**
	 * The export itself is done by the main window; this panel only triggers it and writes a log
	 * line.
	 */
	protected void exportCSVButton_actionPerformed() {
		MainWindow.getLastInstance().exportListToCSV();
		String log = "Export List to CSV.";
		SBEventRecorder.addLog(log);
	}

 
	/**
	 * Marks all five buttons visible; the flags only change the panel once setButtonVisible is
	 * called.
	 */
	private void initButtonFlag() {
		for (int i = 0; i < 5; i++)
		buttonFlag[i] = true;
	}
 
	/**
	 * Builds a fresh table model from the column names LibSBMLUtil gives for the element kind and
	 * sets preferred widths. The panel width is the sum of visible widths plus 11; for example
	 * widths 80, 120 and 60 give 271.
	 */
	protected void initTableModel(SBase sbase) {
		if(sbase == null) return;
		String[] columnNames = LibSBMLUtil.fieldShortNames(sbase);
		// preferred widths of the table columns
		int[] columnSizes = LibSBMLUtil.fieldColumnSizes(sbase);
		listTableModel = new MyTableModel(columnNames, this);
		table.setModel(listTableModel);	
		table.getTableHeader().addMouseListener(new TableMouseListener());	
		try {
			int dialog_witdh = 0;		
			for (int i = 0; i < columnSizes.length; i++) {
				TableColumn column = table.getColumnModel().getColumn(i);
				// For events the timeUnits column is hidden and not counted in the width.
				if(sbase instanceof Event && "timeUnits".equals(column.getHeaderValue())){
					LibSBMLUtil.hideTableColumn(column);
				}else{				
					column.setPreferredWidth(columnSizes[i]);			
					dialog_witdh += columnSizes[i];
				}
			}
			setSize(dialog_witdh + 11, this.getSize().height); 
			this.validate();
		} catch (ArrayIndexOutOfBoundsException e) {
		     DebugPrinter.println(1, e.getMessage());
		}	
	}
	
	/**
	 * One JPanel is reused for every cell; removeAll clears the previous cell's content, a
	 * JMathComponent value is placed on the left, and any other value leaves just the background
	 * colour.
	 */
	class PanelRenderer extends JPanel implements TableCellRenderer
	{
		 public PanelRenderer()
	    {         
	    }

    public Component getTableCellRendererComponent(JTable table,
    	      Object value, boolean isSelected,boolean hasFocus,int row,int column)
    	  {
    	    setLayout(new BorderLayout());
    	    removeAll();

    	    if (isSelected)
    	    {
    	      setBackground(table.getSelectionBackground());
    	    }
    	    else
    	    {
    	      setBackground(table.getBackground());
    	    }
    	    if (value instanceof JMathComponent && value != null)
    	    {
    	    	add((JMathComponent) value, BorderLayout.WEST);
    	    	repaint();
    	    }

    	    return this;
    	  }
	}
	
	
	
	/**
	 * Listens on the table header; a left click sorts the list by the clicked column, alternating
	 * between ascending and descending when the same column is clicked again.
	 */
	protected class TableMouseListener implements MouseListener
  {
    private static final String SORT_ASC = "_ASC";
    private static final String SORT_DESC = "_DESC";
    private static final int SORT_NO = 0;
    protected static final int SORT_ASC_STATE = 1;
    protected static final int SORT_DESC_STATE = 2;    
    
    private static final String PROTEINS  		= "Proteins";
    private static final String GENES     		= "Genes";
    private static final String RNAs      		= "RNAs";
    private static final String ASRNAS    		= "asRNAs";
    private static final String SIdType     	= "sid";
    private static final String StringType  	= "string";
    private static final String BooleanType 	= "boolean";
    private static final String IntegerType 	= "integer";
    private static final String DoubleType  	= "double";
    private static final String SIdArrayType 	= "sidarray";
    
    /**
     * Returns the next sort state for "PANEL_COLUMN": descending only when that key was last
     * sorted ascending, otherwise ascending. Keys are compared in upper case, so "Species_id"
     * matches "SPECIES_ID_ASC".
     */
    protected String getNewSortState(String colName) {
      String newSortState = "";
      String oldSortState = SORT_STATUS.toUpperCase();
      if ((colName.toUpperCase() + SORT_ASC).equals(oldSortState)){
        newSortState = colName.toUpperCase() + SORT_DESC;
      }else if ((colName.toUpperCase() + SORT_DESC).equals(oldSortState)){
        newSortState = colName.toUpperCase() + SORT_ASC;
      }else{
      	newSortState = colName.toUpperCase() + SORT_ASC;
      }
      return newSortState; 
    }
    
    /**
     * Gives the numeric form of the state getNewSortState returns: SORT_DESC_STATE after an
     * ascending sort of the same key, SORT_ASC_STATE in every other case, so SORT_NO is never
     * returned.
     */
    protected int getNewSortType(String colName) {
      int sortType = SORT_NO;
      String oldSortState = SORT_STATUS.toUpperCase();
      if ((colName.toUpperCase() + SORT_ASC).equals(oldSortState)){
      	sortType = SORT_DESC_STATE;
      }else if ((colName.toUpperCase() + SORT_DESC).equals(oldSortState)){
      	sortType = SORT_ASC_STATE;
      }else{
      	sortType = SORT_ASC_STATE;
      }
      return sortType;
    }
    
    /**
     * Returns the SBModel getter used to fetch the extended element for the protein, gene, RNA and
     * antisense RNA panels, for example "Proteins" gives "getProtein"; other panels get "" and are
     * read from the list element itself.
     */
    private String getMethodName(String panelName){
    	String get = "get";
    	if(PROTEINS.equals(panelName)){
    		return get + "Protein";
    	}else if(GENES.equals(panelName)){
    		return get + "Gene";
    	}else if(RNAs.equals(panelName)){
    		return get + "RNA";
    	}else if(ASRNAS.equals(panelName)){
    		return get + "AntiSenseRNA";
    	}
    	return "";
    }
    
    /**
     * Appends an element back into a list after casting it to its concrete class; an unsupported
     * class throws, which sort catches and then puts the moved elements back.
     */
    protected void appendSBase(ListOf list, SBase base) throws Exception{
    	if(base instanceof Species){
    		list.appendAndOwn((Species)base);
    	}else if(base instanceof Compartment){
    		list.appendAndOwn((Compartment)base);
    	}else if(base instanceof Reaction){
    		list.appendAndOwn((Reaction)base);
    	}else if(base instanceof FunctionDefinition){
    		list.appendAndOwn((FunctionDefinition)base);
    	}else if(base instanceof UnitDefinition){
    		list.appendAndOwn((UnitDefinition)base);
    	}else if(base instanceof Event){
    		list.appendAndOwn((Event)base);
    	}else if(base instanceof Parameter){
    		list.appendAndOwn((Parameter)base);
    	}else if(base instanceof Rule){
    		list.appendAndOwn((Rule)base);
    	}else if(base instanceof EventAssignment){
    		list.appendAndOwn((EventAssignment)base);				
    	}else if(base instanceof KineticLaw){
    		list.appendAndOwn((KineticLaw)base);				
    	}else if(base instanceof SpeciesReference){
    		list.appendAndOwn((SpeciesReference)base);				
    	}else if(base instanceof ModifierSpeciesReference){
    		list.appendAndOwn((ModifierSpeciesReference)base);
    	}else if(base instanceof Unit){
    		list.appendAndOwn((Unit)base);
    	}else if(base instanceof SpeciesType){
    		list.appendAndOwn((SpeciesType)base);
    	}else if(base instanceof CompartmentType){
    		list.appendAndOwn((CompartmentType)base);
    	}else if(base instanceof InitialAssignment){
    		list.appendAndOwn((InitialAssignment)base);
    	}else if(base instanceof Constraint){
    		list.appendAndOwn((Constraint)base);
    	}else{
    		throw new Exception("the list of panel is not supported");
    	}
    }
    
    /**
     * Builds a key that identifies an element across a reorder so selections can be restored. Most
     * kinds use their id; function and unit definitions, events and rules use their whole SBML
     * text; parameters use LibSBMLUtil.getHashKey; constraints use their math as a formula string.
     */
    private String getKey(SBase base) throws Exception{
    	if(base instanceof Species){
    		return ((Species)base).getId();
    	}else if(base instanceof Compartment){
    		return ((Compartment)base).getId();
    	}else if(base instanceof Reaction){
    		return ((Reaction)base).getId();
    	}else if(base instanceof FunctionDefinition){
    		return base.toSBML();
    	}else if(base instanceof UnitDefinition){
    		return base.toSBML();
    	}else if(base instanceof Event){
    		return base.toSBML();
    	}else if(base instanceof Parameter){
    		Parameter parameter = (Parameter)base;
    		return LibSBMLUtil.getHashKey(parameter,parameter.getId());
    	}else if(base instanceof Rule){
    		return base.toSBML();
    	}else if(base instanceof EventAssignment){
    		return ((EventAssignment)base).getVariable();
    	}else if(base instanceof KineticLaw){
    		return ((KineticLaw)base).getFormula();
    	}else if(base instanceof SpeciesReference){
    		return ((SpeciesReference)base).getSpecies();
    	}else if(base instanceof ModifierSpeciesReference){
    		return ((ModifierSpeciesReference)base).getSpecies();
    	}else if(base instanceof Unit){
    		return String.valueOf(((Unit)base).getKind());
    	}else if(base instanceof SpeciesType){
    		return String.valueOf(((SpeciesType)base).getId());
    	}else if(base instanceof CompartmentType){
    		return String.valueOf(((CompartmentType)base).getId());
    	}else if(base instanceof InitialAssignment){
    		return String.valueOf(((InitialAssignment)base).getSymbol());
    	}else if(base instanceof Constraint){
    		return String.valueOf(libsbml.formulaToString(((Constraint)base).getMath()));
    	}else{
    		throw new Exception("the list of panel is not supported");
    	}
    }
    
    /**
     * Finds where the clicked column sits in the string array LibSBMLUtil.toStrings gives for an
     * element. Rules use RuleListPanel's names and species get the same compartment reordering as
     * their table; an unknown column name yields 0, the first value.
     */
    protected int getRealIndex( String colName,SBase sbase){
      String[] columnNames = (String[])null;
      if (sbase instanceof Rule) {  
      	columnNames = RuleListPanel.getRuleListPanelNames(); 
      }   
      else {  
      	columnNames = LibSBMLUtil.fieldShortNames(sbase);    
        if (sbase instanceof Species) {
        	LibSBMLUtil.changePositionOfCompartment(columnNames,null);
        }
      }
    	for ( int i = 0; i < columnNames.length; i++ ){
      	if ( colName.equals(columnNames[i]) ){
      		return i;
      	}
      }
    	return 0;
    }
    
    /**
     * Must run before the list is reordered, because the selected row numbers refer to the old
     * order.
     */
    protected String[] getSelectedIdsBackup(ListOf originalList) throws Exception
    {
    	int[] selectedRows = table.getSelectedRows();
    	String[] selectedIds = new String[selectedRows.length];
    	for(int i=0; i<selectedRows.length; i++){
    		selectedIds[i] = getKey(originalList.get(selectedRows[i]));
    	}
    	return selectedIds;
    }
    
    /**
     * Walks the list in its new order and records each element whose key is among the saved keys,
     * so elements sharing a key are all selected again; the saved selection model is then refilled
     * and set back on the table.
     */
    protected void restoreSelectedRows(ListOf list, ListSelectionModel model,String[] selectedIds) throws Exception{
    	int[] newSelectedRows = new int[selectedIds.length];
    	int count = 0;
		for(int i=0;i<list.size();i++){
			for(int k=0;k<selectedIds.length;k++){										
				if(selectedIds[k].equals(getKey(list.get(i)))){
					newSelectedRows[count++] = i;
					break;
				}
			}
    	}
		
		model.clearSelection();
    	for(int i=0; i<newSelectedRows.length; i++){
    		model.addSelectionInterval(newSelectedRows[i], newSelectedRows[i]);
    	}
    	
    	table.setSelectionModel(model);
    }
    
    /**
     * Builds a map from "panel.column" in lower case to the column's value type, for example
     * "species.initialquantity" to "double" and "reactions.reactants" to "sidarray". The keys must
     * equal the table header text, so entries such as "b.c." and "quantity type" follow the
     * headers exactly.
     */
    private Hashtable getTypeTable(String panelName, String colName){
    	String[][] species = new String[16][2];
    	String[][] proteins = new String[4][2];
    	String[][] genes = new String[4][2];
    	String[][] rnas = new String[4][2];
    	String[][] asrnas = new String[4][2];
    	String[][] reactions = new String[10][2];
    	String[][] compartments = new String[9][2];
    	String[][] parameters = new String[7][2];
    	String[][] functions = new String[5][2];
    	String[][] units = new String[4][2];
    	String[][] rules = new String[5][2];
    	String[][] events = new String[8][2];
    	String[][] speciesTypes = new String[2][2];
    	String[][] compartmentTypes = new String[2][2];
    	String[][] initialAssignments = new String[2][2];
    	String[][] constraints = new String[2][2];
    	
    	species[0][0] = "class";
    	species[1][0] = "positionToCompartment";
    	species[2][0] = "id";
    	species[3][0] = "name";
    	species[4][0] = "compartment";
    	species[5][0] = "quantity type";
    	species[6][0] = "initialQuantity";
    	species[7][0] = "substanceUnits";
    	species[8][0] = "spatialSizeUnits";
    	species[9][0] = "hasOnlySubstanceUnits";
    	species[10][0] = "b.c.";
    	species[11][0] = "charge";
    	species[12][0] = "constants";
    	species[13][0] = "notes";
    	species[14][0] = "speciesType";
    	species[15][0] = "included";
    	
    	species[0][1] = StringType;
    	species[1][1] = StringType;
    	species[2][1] = SIdType;
    	species[3][1] = StringType;
    	species[4][1] = SIdType;
    	species[5][1] = StringType;
    	species[6][1] = DoubleType;
    	species[7][1] = SIdType;
    	species[8][1] = SIdType;
    	species[9][1] = BooleanType;
    	species[10][1] = BooleanType;
    	species[11][1] = IntegerType;
    	species[12][1] = BooleanType;
    	species[13][1] = StringType;
    	species[14][1] = SIdType;
    	species[15][1] = StringType;
    	
    	proteins[0][0] = "id";
    	proteins[1][0] = "type";
    	proteins[2][0] = "name";
    	proteins[3][0] = "notes";
    	
    	proteins[0][1] = SIdType;
    	proteins[1][1] = StringType;
    	proteins[2][1] = StringType;
    	proteins[3][1] = StringType;
    	
    	genes[0][0] = "id";
    	genes[1][0] = "type";
    	genes[2][0] = "name";
    	genes[3][0] = "notes";
    	
    	genes[0][1] = SIdType;
    	genes[1][1] = StringType;
    	genes[2][1] = StringType;
    	genes[3][1] = StringType;
    	
    	rnas[0][0] = "id";
    	rnas[1][0] = "type";
    	rnas[2][0] = "name";
    	rnas[3][0] = "notes";
    	
    	rnas[0][1] = SIdType;
    	rnas[1][1] = StringType;
    	rnas[2][1] = StringType;
    	rnas[3][1] = StringType;
    	
    	asrnas[0][0] = "id";
    	asrnas[1][0] = "type";
    	asrnas[2][0] = "name";
    	asrnas[3][0] = "notes";
    	
    	asrnas[0][1] = SIdType;
    	asrnas[1][1] = StringType;
    	asrnas[2][1] = StringType;
    	asrnas[3][1] = StringType;
    	
    	reactions[0][0] = "type";
    	reactions[1][0] = "id";
    	reactions[2][0] = "name";
    	reactions[3][0] = "reversible";
    	reactions[4][0] = "fast";
    	reactions[5][0] = "reactants";
    	reactions[6][0] = "products";
    	reactions[7][0] = "modifiers";
    	reactions[8][0] = "math";
    	reactions[9][0] = "notes";
    	
    	reactions[0][1] = StringType;
    	reactions[1][1] = SIdType;
    	reactions[2][1] = StringType;
    	reactions[3][1] = BooleanType;
    	reactions[4][1] = BooleanType;
    	reactions[5][1] = SIdArrayType;
    	reactions[6][1] = SIdArrayType;
    	reactions[7][1] = SIdArrayType;
    	reactions[8][1] = StringType;
    	reactions[9][1] = StringType;
    	
    	compartments[0][0] = "id";
    	compartments[1][0] = "name";
    	compartments[2][0] = "spatialDimensions";
    	compartments[3][0] = "size";
    	compartments[4][0] = "units";
    	compartments[5][0] = "outside";
    	compartments[6][0] = "constant";
    	compartments[7][0] = "notes";
    	compartments[8][0] = "compartmentType";
    	
    	compartments[0][1] = SIdType;
    	compartments[1][1] = StringType;
    	compartments[2][1] = IntegerType;
    	compartments[3][1] = DoubleType;
    	compartments[4][1] = SIdType;
    	compartments[5][1] = SIdType;
    	compartments[6][1] = BooleanType;
    	compartments[7][1] = StringType;
    	compartments[8][1] = SIdType;
    	
    	parameters[0][0] = "scope";
    	parameters[1][0] = "id";
    	parameters[2][0] = "name";
    	parameters[3][0] = "value";
    	parameters[4][0] = "units";
    	parameters[5][0] = "constant";
    	parameters[6][0] = "notes";
    	
    	parameters[0][1] = StringType;
    	parameters[1][1] = SIdType;
    	parameters[2][1] = StringType;
    	parameters[3][1] = DoubleType;
    	parameters[4][1] = SIdType;
    	parameters[5][1] = BooleanType;
    	parameters[6][1] = StringType;
    	
    	functions[0][0] = "id";
    	functions[1][0] = "name";
    	functions[2][0] = "arguments";
    	functions[3][0] = "math";
    	functions[4][0] = "notes";
    	
    	functions[0][1] = SIdType;
    	functions[1][1] = StringType;
    	functions[2][1] = StringType;
    	functions[3][1] = StringType;
    	functions[4][1] = StringType;
    	
    	units[0][0] = "id";
    	units[1][0] = "name";
    	units[2][0] = "units";
    	units[3][0] = "notes";
    	
    	units[0][1] = SIdType;
    	units[1][1] = StringType;
    	units[2][1] = StringType;
    	units[3][1] = StringType;
    	
    	rules[0][0] = "subtype";
    	rules[1][0] = "math";
    	rules[2][0] = "variable type";
    	rules[3][0] = "variable";
    	rules[4][0] = "notes";
    	
    	rules[0][1] = StringType;
    	rules[1][1] = StringType;
    	rules[2][1] = StringType;
    	rules[3][1] = SIdType;
    	rules[4][1] = StringType;
    	
    	events[0][0] = "id";
    	events[1][0] = "name";
    	events[2][0] = "trigger";
    	events[3][0] = "delay";
    	events[4][0] = "timeUnits";
    	events[5][0] = "useValuesFromTriggerTime";
    	events[6][0] = "variables";
    	events[7][0] = "notes";
    	
    	events[0][1] = SIdType;
    	events[1][1] = StringType;
    	events[2][1] = StringType;
    	events[3][1] = StringType;
    	events[4][1] = SIdType;
    	events[5][1] = BooleanType;
    	events[6][1] = SIdType;
    	events[7][1] = StringType;
    	
    	speciesTypes[0][0] = "id";
    	speciesTypes[1][0] = "name";
    	
    	speciesTypes[0][1] = SIdType;
    	speciesTypes[1][1] = StringType;
    	
    	compartmentTypes[0][0] = "id";
    	compartmentTypes[1][0] = "name";
    	
    	compartmentTypes[0][1] = SIdType;
    	compartmentTypes[1][1] = StringType;
    	
    	initialAssignments[0][0] = "symbol";
    	initialAssignments[1][0] = "math";
    	
    	initialAssignments[0][1] = SIdType;
    	initialAssignments[1][1] = StringType;
    	
    	constraints[0][0] = "math";
    	constraints[1][0] = "message";
    	
    	constraints[0][1] = StringType;
    	constraints[1][1] = StringType;
    	
    	// These names must match getName() of the panels, compared in lower case.
    	String[] panelNames = new String[16];
    	panelNames[0] = "Species";
    	panelNames[1] = "Proteins";
    	panelNames[2] = "Genes";
    	panelNames[3] = "RNAs";
    	panelNames[4] = "asRNAs";
    	panelNames[5] = "Reactions";
    	panelNames[6] = "Compartments";
    	panelNames[7] = "Parameters";
    	panelNames[8] = "Functions";
    	panelNames[9] = "UnitDefinitions";
    	panelNames[10] = "Rules";
    	panelNames[11] = "Events";
    	panelNames[12] = "SpeciesTypes";
    	panelNames[13] = "CompartmentTypes";
    	panelNames[14] = "InitialAssignments";
    	panelNames[15] = "Constraints";
    	
    	Hashtable table = new Hashtable();
    	
    	int r = 0;
    	int row = species.length;
    	while(r < row){
    		table.put(panelNames[0].toLowerCase()+"."+species[r][0].toLowerCase(), species[r][1].toLowerCase());
    		r++;
    	}
    	row = proteins.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[1].toLowerCase()+"."+proteins[r][0].toLowerCase(), proteins[r][1].toLowerCase());
    		r++;
    	}
    	row = genes.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[2].toLowerCase()+"."+genes[r][0].toLowerCase(), genes[r][1].toLowerCase());
    		r++;
    	}
    	row = rnas.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[3].toLowerCase()+"."+rnas[r][0].toLowerCase(), rnas[r][1].toLowerCase());
    		r++;
    	}
    	row = asrnas.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[4].toLowerCase()+"."+asrnas[r][0].toLowerCase(), asrnas[r][1].toLowerCase());
    		r++;
    	}
    	row = reactions.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[5].toLowerCase()+"."+reactions[r][0].toLowerCase(), reactions[r][1].toLowerCase());
    		r++;
    	}
    	row = compartments.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[6].toLowerCase()+"."+compartments[r][0].toLowerCase(), compartments[r][1].toLowerCase());
    		r++;
    	}
    	row = parameters.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[7].toLowerCase()+"."+parameters[r][0].toLowerCase(), parameters[r][1].toLowerCase());
    		r++;
    	}
    	row = functions.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[8].toLowerCase()+"."+functions[r][0].toLowerCase(), functions[r][1].toLowerCase());
    		r++;
    	}
    	row = units.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[9].toLowerCase()+"."+units[r][0].toLowerCase(), units[r][1].toLowerCase());
    		r++;
    	}
    	row = rules.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[10].toLowerCase()+"."+rules[r][0].toLowerCase(), rules[r][1].toLowerCase());
    		r++;
    	}
    	row = events.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[11].toLowerCase()+"."+events[r][0].toLowerCase(), events[r][1].toLowerCase());
    		r++;
    	}
    	row = speciesTypes.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[12].toLowerCase()+"."+speciesTypes[r][0].toLowerCase(), speciesTypes[r][1].toLowerCase());
    		r++;
    	}
    	row = compartmentTypes.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[13].toLowerCase()+"."+compartmentTypes[r][0].toLowerCase(), compartmentTypes[r][1].toLowerCase());
    		r++;
    	}
    	row = initialAssignments.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[14].toLowerCase()+"."+initialAssignments[r][0].toLowerCase(), initialAssignments[r][1].toLowerCase());
    		r++;
    	}
    	row = constraints.length;
    	r = 0;
    	while(r < row){
    		table.put(panelNames[15].toLowerCase()+"."+constraints[r][0].toLowerCase(), constraints[r][1].toLowerCase());
    		r++;
    	}
    	
    	return table;
    }
    
    /**
     * A panel or column missing from the map gives String.valueOf(null), that is "null", which
     * compareValue treats as unknown and answers 0; every element then compares equal and the sort
     * keeps the current order.
     */
    private String getType(String panelName, String colName){
    	Hashtable table = getTypeTable(panelName, colName);
    	String type = String.valueOf(table.get(panelName.toLowerCase()+"."+colName.toLowerCase())).toLowerCase();
    	return type;
    }
    
    /**
     * Returns the characters before the first digit, for example "abc12d" gives "abc" and "12d"
     * gives "".
     */
    private String getLeftString(String s){
    	char[] charString = s.toCharArray();
    	String leftString = "";
    	int i = 0;
    	while(i<charString.length){
    		try{
    			Integer.parseInt(String.valueOf(charString[i]));
    			break;
    		}catch(Exception e){leftString += String.valueOf(charString[i++]);}
    	}
    	return leftString;
    }
    
    /**
     * Parses the leading run of digits, for example "12d" gives 12; no leading digit, or a run too
     * large for an int, gives -1.
     */
    private int getLeftNumber(String s){
    	char[] charString = s.toCharArray();
    	String leftString = "";
    	int i = 0;
    	while(i<charString.length){
    		try{
    			Integer.parseInt(String.valueOf(charString[i]));
    			leftString += String.valueOf(charString[i++]);
    		}catch(Exception e){break;}
    	}
    	try{
    		return Integer.parseInt(leftString);
    	}catch(Exception e){
    		return -1; 
    	}
    }
    
    /**
     * Counts the leading digits, for example "0012x" gives 4; used to cut the number off after
     * comparing it.
     */
    private int getLeftNumberLength(String s){
    	char[] charString = s.toCharArray();
    	String leftString = "";
    	int i = 0;
    	while(i<charString.length){		
    		try{
    			Integer.parseInt(String.valueOf(charString[i]));
    			leftString += String.valueOf(charString[i++]);
    		}catch(Exception e){break;}
    	}
    	return leftString.length();
    }
    
    /**
     * Natural order for ids: text parts compare as strings and digit runs as numbers. For "s2"
     * against "s10" the prefixes "s" match, then 2 is less than 10, so the result is -1 where
     * plain compareTo would put "s10" first. An empty string sorts first.
     */
    private int compareSId(String normalString,String minmaxString){
    	if(normalString.length() == 0 && minmaxString.length() > 0){
    		return -1;
    	}else if(normalString.length() > 0 && minmaxString.length() == 0){
    		return 1;
    	}else if(normalString.length() == 0 && minmaxString.length() == 0){
    		return 0;
    	}
    	
    	String normalBegin = String.valueOf(normalString.charAt(0));
    	String minmaxBegin = String.valueOf(minmaxString.charAt(0));
    	boolean isNormalBeginByNumber = false;
    	boolean isMinMaxBeginByNumber = false;
    	try{
    		Integer.parseInt(normalBegin);
    		isNormalBeginByNumber = true;
    	}catch(Exception e){}
    	try{
    		Integer.parseInt(minmaxBegin);
    		isMinMaxBeginByNumber = true;
    	}catch(Exception e){}
    	// When one string starts with a digit and the other does not, plain string order decides.
    	if(isNormalBeginByNumber ^ isMinMaxBeginByNumber){
    		return normalString.compareTo(minmaxString);
    	}
    	String s1 = normalString;
    	String s2 = minmaxString;
    	if(!isNormalBeginByNumber){
    		String normalLeftString = getLeftString(s1);
    		String minmaxLeftString = getLeftString(s2);
    		int result = normalLeftString.compareTo(minmaxLeftString);
    		if(result != 0){
    			return result;
    		}else{
    			s1 = s1.substring(normalLeftString.length());
    			s2 = s2.substring(minmaxLeftString.length());
    		}
    	}
    	int normalLeftNum = getLeftNumber(s1);
    	int minmaxLeftNum = getLeftNumber(s2);
    	if(normalLeftNum < minmaxLeftNum){
    		return -1;
    	}else if(normalLeftNum > minmaxLeftNum){
    		return 1;
    	}
    	// Equal numbers with different widths such as "s01" and "s1" strip to the same rest and
    	// compare equal.
    	s1 = s1.substring(getLeftNumberLength(s1));
    	s2 = s2.substring(getLeftNumberLength(s2));
    	return compareSId(s1,s2);
    }
    
    /**
     * Compares comma-separated id lists item by item with compareSId; when one list is a prefix of
     * the other the shorter comes first, so "A,B" is before "A,B,C". Items are not trimmed, so a
     * space after a comma belongs to the next id.
     */
    private int compareMultiId(String normalString,String minmaxString){
    	if(normalString.trim().length() == 0 && minmaxString.trim().length() > 0){
    		return -1;
    	}else if(normalString.trim().length() > 0 && minmaxString.trim().length() == 0){
    		return 1;
    	}else if(normalString.trim().length() == 0 && minmaxString.trim().length() == 0){
    		return 0;
    	}
    	String[] normalStrings = normalString.split(",");
    	String[] minmaxStrings = minmaxString.split(",");
    	int length = normalStrings.length;
    	if(length > minmaxStrings.length) length = minmaxStrings.length;
    	for(int i = 0; i < length; i++){
    		int result = compareSId(normalStrings[i],minmaxStrings[i]);
    		if(result != 0){
    			return result;
    		}
    	}
    	if(normalStrings.length == minmaxStrings.length){
    		return 0;
    	}else if(length == normalStrings.length){
	    	return -1;
	    }else{
	    	return 1;
	    }
    }
    
    /**
     * Numeric types are parsed with Double.parseDouble; a cell that is not a number throws
     * NumberFormatException, which sort catches before showing its error. Strings and booleans use
     * plain string order, so "false" comes before "true"; unknown types answer 0.
     */
    protected int compareValue(String strCompareType,String normalString,String minmaxString){
    	String type = strCompareType;
    	if(IntegerType.equals(type) || DoubleType.equals(type)){
    		 double normalDouble = Double.parseDouble(normalString);
    		 double minmaxDouble = Double.parseDouble(minmaxString);
    		 if(normalDouble > minmaxDouble){
    			 return 1;
    		 }else if(normalDouble < minmaxDouble){
    			 return -1;
    		 }else{
    			 return 0;
    		 }
    	}else if(StringType.equals(type) || BooleanType.equals(type)){
    		return normalString.compareTo(minmaxString);
    	}else if(SIdType.equals(type)){
    		return compareSId(normalString,minmaxString);
    	}else if(SIdArrayType.equals(type)){
    		return compareMultiId(normalString,minmaxString);
    	}
    	return 0;
    }

    /**
     * Sorts originalList itself by one column, so table rows and list indices stay aligned. Each
     * round scans the remaining elements for the smallest (or largest) value, removes it by row
     * and appends it to a scratch list; at the end all elements move back in that order.
     * Comparisons are strict, so among equal values the earliest element wins and ties keep their
     * order.
     */
    protected void sort(ListOf originalList,SBModel sbModel,String panelName,String colName ,boolean isRestoreSelectedRows) {

        if(!bCanRespond){
           return;
        }

        synchronized(SORT_STATUS){
        long startTime =System.currentTimeMillis();
        ListOf newSortList = null;
    		try{	    		
	    		// The type, getter, sort direction and next state are all worked out before the
	    		// list is touched.
	    		String strCompareType = getType(panelName, colName);
	    		String methodName = getMethodName(panelName);
	    		int sortType = getNewSortType(panelName + "_" + colName);
	    		String newSortState = getNewSortState(panelName + "_" + colName);
	    		boolean condition = false;
	    		
	    		ListSelectionModel selectedModel = null;
	        String[] selectedIds = (String[])null;
	        if(isRestoreSelectedRows){
	        	selectedModel = table.getSelectionModel();
	        	selectedIds = getSelectedIdsBackup(originalList);
	        }
	        	        
	        newSortList = new ListOf();
	    		
	    		// the extended species panels read their values from the SBModel
	    		Class modelClass =sbModel.getClass();
	    		Class[] parameterTypes = {String.class};
	    		Method getMethod = null;
	    		if(!"".equals(methodName)){
		    		getMethod = modelClass.getMethod(methodName,parameterTypes);
	    		}	    		
	    		
	    		int index = 0;
	    		if(getMethod != null){
	    			// The column position is taken from the first element and then used for every
	    			// element.
	    			index = getRealIndex(colName,(SBase)getMethod.invoke(sbModel,originalList.get(0).getId()));
	    		}else{
	    			index = getRealIndex(colName,originalList.get(0));
	    		}
	    		// selection sort: move the minimum (or maximum) element to the new list each round
	    		while(originalList.size()>1){
	    			int firstRow = 0;
	    			SBase minmaxSBase = originalList.get(firstRow);
	    			long minmaxRow = firstRow;
	    			
	    			String minmaxValue;
	    			
	    			if(getMethod != null){
	    				Object[] minmaxArguments = {minmaxSBase.getId()};
						// Every comparison converts the whole element to strings again, and the
						// extended panels first fetch it from SBModel by id through reflection, so
						// a sort costs quadratic conversions in the list length.
						minmaxValue = LibSBMLUtil.toStrings((SBase)getMethod.invoke(sbModel,minmaxArguments))[index];
	    			}else{
	    				minmaxValue = LibSBMLUtil.toStrings(minmaxSBase)[index];
	    			}
	    			
	    			long iBaseRow = firstRow;
	    			// For example ascending ids "s10", "s2", "s1": the first round picks "s1" at
	    			// row 2, the second "s2", and the last element "s10" is moved after the loop.
	    			for(long secondRow = firstRow + 1; secondRow < originalList.size(); secondRow++){
	    				SBase normalSBase = originalList.get(secondRow);
	    				String normalString;
	    				
	    				if(getMethod != null){
	    					SBase normalSpecies = (SBase)normalSBase;
		    				Object[] normalArguments = {normalSpecies.getId()};
		    				normalString = LibSBMLUtil.toStrings((SBase)getMethod.invoke(sbModel,normalArguments))[index];
	    				}
	    				else{
	    					normalString = LibSBMLUtil.toStrings(normalSBase)[index];
	    				}
	    								    				
	    				switch (sortType) {
	    				case SORT_ASC_STATE:
	    					condition = compareValue(strCompareType,normalString,minmaxValue) < 0;
	    					break;
	    				case SORT_DESC_STATE:
	    					condition = compareValue(strCompareType,normalString,minmaxValue) > 0;
	    					break;
	    				}
	
	    				if(condition){
	    					minmaxValue = normalString;
	    					minmaxRow = secondRow;
	    					minmaxSBase = normalSBase;
	    					iBaseRow = secondRow;
	    				}
	    			}
	    			// removed by row position: a constraint has no id, a parameter is told apart by
	    			// scope together with id, and a plain list of libSBML has no removal by id
	    			appendSBase(newSortList,originalList.remove(iBaseRow));
	    		}
	    		if(originalList.size() == 1){
	    			appendSBase(newSortList,originalList.remove(0));
	    		}
	    		// The size is read once because each remove(0) shrinks the scratch list.
	    		long nsize = newSortList.size();
	    		for(int i = 0; i < nsize; i++){	    			
	    			appendSBase(originalList,newSortList.remove(0));
	    		}	    		
	    		if(isRestoreSelectedRows){
	    			restoreSelectedRows(originalList, selectedModel,selectedIds);
	    		}

    			// The state is stored only after a successful sort, so a failed sort does not flip
    			// the direction of the next click.
    			SORT_STATUS = newSortState;
    		}catch(Exception ex){
    			// Elements already moved to the scratch list are handed back so none are lost.
    			try{
    				while(newSortList != null && newSortList.size() > 0){
    					appendSBase(originalList,newSortList.remove(0));
    				}
    			}catch(Exception e){}
    			DebugPrinter.println(1, ex.getMessage());
    			JOptionPane.showMessageDialog(ListPanel.this, "The list could not be sorted by this column.", "Sort Error", JOptionPane.ERROR_MESSAGE);
    		}    		
    		
    		// Debug timing output only. The seconds text pads the milliseconds with "000" and
    		// keeps the two digits before the last; for 1234 ms, "0001234" gives "1.23 seconds".
    		if(Preference.isDebug) {
    			long endTime = System.currentTimeMillis();
    			System.out.println("endTime   @ ListPanel sort(ListOf originalList,SBModel sbModel,String panelName,String colName,boolean isRestoreSelectedRows): " + endTime);
    			long ms = endTime - startTime;
    			System.out.println("elapsed   @ ListPanel sort(ListOf originalList,SBModel sbModel,String panelName,String colName,boolean isRestoreSelectedRows): " + ms + " ms   <<========");
    			int iseconds = (int)(ms / 1000);
    			String mms = "000";
    			String strMs = ms + "";
    			mms += strMs;
    			System.out.println("elapsed   @ ListPanel sort(ListOf originalList,SBModel sbModel,String panelName,String colName,boolean isRestoreSelectedRows): " + iseconds + "." + mms.substring(mms.length() - 3, mms.length() - 1) + " seconds");
    			System.out.println();
    		}

    	
    	}   // synchronized
    
    }
    
    /**
     * Only left clicks on the header sort; the column under the pointer is found by x position and
     * its header text names the column. A click past the last column gives index -1, and the
     * exception from getColumn is swallowed.
     */
    public void mouseClicked(MouseEvent arg0) {
    	if(arg0.getButton() != MouseEvent.BUTTON1) return;
    	if(sbaseList == null) return;
    	SBModel sbModel = null;
      try{
      	sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    		if(sbModel == null) return;
      }catch(Exception ex){
      	return;
      }
      try{
	      if(arg0.getSource() instanceof JTableHeader){
	      	JTableHeader header = (JTableHeader)arg0.getSource();      	
	      	int index = header.getColumnModel().getColumnIndexAtX(arg0.getX());
	      	String colName = String.valueOf(header.getColumnModel().getColumn(index).getHeaderValue());
	      	sort(sbaseList,sbModel,getName(),colName,true);
	      }
      }catch(Exception e){}
    }
    
    public void mouseEntered(MouseEvent arg0) {
    }
    
    public void mouseExited(MouseEvent arg0) {
    }
    
    public void mousePressed(MouseEvent arg0) {
    }
    
    public void mouseReleased(MouseEvent arg0) {
    }
    	  
  }
	
	
/**
 * Selects the row of an element matching sbase by identifier, then opens the dialog on sbase
 * itself. Initial assignments match by symbol and constraints by their math formula; kinds not
 * listed get an empty identifier and so match the first list element that also yields an empty
 * one.
 */
public void showElementDialog(SBase sbase) {
	if(sbaseList == null || elementDlg == null) return;
	String id="";
	if(sbase instanceof Species ){
		id = ((Species)sbase).getId();
	}else if (sbase instanceof Reaction){
		id = ((Reaction)sbase).getId();
	}else if (sbase instanceof Compartment){
		id = ((Compartment)sbase).getId();
	}else if(sbase instanceof Event){
		id = ((Event)sbase).getId();
	}else if(sbase instanceof UnitDefinition){
		id = ((UnitDefinition)sbase).getId();
	}else if(sbase instanceof FunctionDefinition){
		id = ((FunctionDefinition)sbase).getId();
	}else if(sbase instanceof Parameter){
		id = ((Parameter)sbase).getId();
	}else if(sbase instanceof SpeciesType){
		id = ((SpeciesType)sbase).getId();
	}else if(sbase instanceof CompartmentType){
		id = ((CompartmentType)sbase).getId();
	}else if(sbase instanceof InitialAssignment){
		id = ((InitialAssignment)sbase).getSymbol();
	}else if(sbase instanceof Constraint){
		id = libsbml.formulaToString(((Constraint)sbase).getMath());
	}
	for(int i = 0; i < sbaseList.size(); i++){
		SBase sb = (SBase)sbaseList.get(i);
		String sbid = "";
		if(sb instanceof Species ){
			sbid = ((Species)sb).getId();
		}else if (sb instanceof Reaction){
			sbid = ((Reaction)sb).getId();
		}else if (sb instanceof Compartment){
			sbid = ((Compartment)sb).getId();
		}else if(sb instanceof Event){
			sbid = ((Event)sb).getId();
		}else if(sb instanceof UnitDefinition){
			sbid = ((UnitDefinition)sb).getId();
		}else if(sb instanceof FunctionDefinition){
			sbid = ((FunctionDefinition)sb).getId();
		}else if(sb instanceof Parameter){
			sbid = ((Parameter)sb).getId();
		}else if(sb instanceof SpeciesType){
			sbid = ((SpeciesType)sb).getId();
		}else if(sb instanceof CompartmentType){
			sbid = ((CompartmentType)sb).getId();
		}else if(sb instanceof InitialAssignment){
			sbid = ((InitialAssignment)sb).getSymbol();
		}else if(sb instanceof Constraint){
			sbid = libsbml.formulaToString(((Constraint)sb).getMath());
		}
		if(sbid.equals(id)){
			selectElement(new int[]{i});
			break;
		}	
	}
	isDialogVisiable = true;
	elementDlg.setParentListPanel(this);
	elementDlg.setObject(sbase);
	elementDlg.updateDialog();
	showElementDialog();
}

/**
 * Removes the selected local parameters of a kinetic law without a removal prompt; each removed id
 * is reported to the owning KineticLawDialog, and someFieldIsEdited is called once after all
 * removals. Unlike the model-wide Remove, no SBaseDeleted call or listener broadcast is made.
 */
protected void removeTableList() {
	if(sbaseList == null) return;
	if(MainWindow.getLastInstance() != null) {
  	if(MainWindow.getLastInstance().getTargetControlPanelWindow() != null) {
				int value = JOptionPane.showConfirmDialog(
						null,
						"Do you want to close ControlPanel?",
						"Confirm", 
						JOptionPane.YES_NO_OPTION
				);
				if(value != 0){
					return;
				}else {
					MainWindow win = MainWindow.getLastInstance();
					win.removeListOfCP(win.getTargetControlPanelWindow());
				}
  	}
	}
	SBase[] selected = getSelectedElements();
	// elementDlg's parent is cast without a check; the Remove button only comes here after
	// initPanel's listener has checked it is a KineticLawDialog.
	KineticLawDialog kwParent =  (KineticLawDialog)elementDlg.getParent();
	
	if (selected.length > 0) 	
	{	
		for(int i=0;i<selected.length; i++)
		{ 
			LibSBMLUtil.removeSBase(selected[i], sbaseList);	
			kwParent.setHaveChangedFlag();
			kwParent.removeParameterID(((Parameter)selected[i]).getId());
		}
		updateDialog();
		kwParent.someFieldIsEdited();
	}
}

/**
 * Removes one parameter, reports it to the main window and sends elementsRemoved with null arrays,
 * so listeners must accept null there.
 */
protected void removeButtonActionInKineticLawDialog(Parameter p) 
{
	if(sbaseList == null) return;
	
	LibSBMLUtil.removeSBase(p, sbaseList);	
	MainWindow.getLastInstance().SBaseDeleted(p);
	
	Vector list = (Vector)listeners.clone();
	for (int i = 0; i < list.size(); i++) 
	{
		SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
		listener.elementsRemoved(null, null);
	}
	updateDialog();
}

/**
 * Clears every local kinetic-law parameter; the KineticLawDialog is updated only when the list
 * held at least one element.
 */
protected void clearTableList() {
	if(sbaseList == null) return;
	SBase[] removed = LibSBMLUtil.toArray(sbaseList);
	int[] index = new int[removed.length];
	for (int i = 0; i < index.length; i++) {
		index[i] = i;
		LibSBMLUtil.removeSBase(removed[i], sbaseList);
	}
	if (index.length > 0) {
		KineticLawDialog kwParent =  (KineticLawDialog)elementDlg.getParent();
		kwParent.setHaveChangedFlag();
		kwParent.clearParameterID();
		updateDialog();
		kwParent.someFieldIsEdited();
	}

}

/**
 * Same clearing as clearTableList but reported to the main window and the listeners instead of to
 * a KineticLawDialog, and the element dialog is emptied afterwards.
 */
protected void clearButtonActionInKineticLawDialog() {
	if(sbaseList == null) return;
	SBase[] removed = LibSBMLUtil.toArray(sbaseList);
	int[] index = new int[removed.length];
	for (int i = 0; i < index.length; i++) 
	{
		index[i] = i;
		LibSBMLUtil.removeSBase(removed[i], sbaseList);
		MainWindow.getLastInstance().SBaseDeleted(removed[i]);
	}
	Vector list = (Vector)listeners.clone();
	for (int i = 0; i < list.size(); i++) 
	{
		SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
		listener.elementsRemoved(removed, index);
	}
	updateDialog();
	if(elementDlg != null){
		elementDlg.setObject(null);
		elementDlg.updateDialog();
	}
	}

/**
 * Returns the JOptionPane answer: YES_OPTION (0), NO_OPTION, or CLOSED_OPTION when the window is
 * closed.
 */
public static int showWarningDialog(String action){
	String TITLE = "Warning"; 
	String message = "The data, which you want to " + action + ", have been used "+ "\n"
				   + "by [Species] or [Compartments] or [Parameters]."+ "\n"
				   + "\n"
				   + "Are you sure to " + action + " them?";
	int value = JOptionPane.showConfirmDialog(
		null,
		message,
		TITLE, 
		JOptionPane.YES_NO_OPTION
	);
	return value;
}

/**
 * Works in two modes over the same scan of parameters, kinetic-law parameters, species and
 * compartments. With update false it stops at the first use of any listed unit id, asks once and
 * reports the answer in bYesConfirmed with bSuccess false; with update true it rewrites every use.
 * bError marks a null model or an empty id list, and bSuccess true means the whole scan ran to the
 * end.
 */
public static ReturnValue checkOrupdateOfUnitDefinitionID(Model model,Vector vectSelectedId,String strNewUnits,boolean update){
	ReturnValue rtn = new ReturnValue();
	if(model == null) {
		rtn.bError = true;
		return rtn;
	}
	if(vectSelectedId == null || vectSelectedId.size() == 0){
		rtn.bError = true;
		return rtn;
	}
	if(strNewUnits == null) strNewUnits = "";
	// The panel at index 4 of the current model's lists is taken to be the parameter panel and its
	// sorter list is scanned before the model's own parameter list.
	ParameterListPanel parameterListPanel = (ParameterListPanel)MainWindow.getLastInstance().getCurrentModel().getSBModel().getSBMLPanelLists().getSBaseListPanel(4);
	ListOf listParameters = parameterListPanel.getSorterSBaseList();
	if (listParameters != null && listParameters.size() > 0){
		for (int i = 0; i < listParameters.size(); i++){
			try{
				Parameter pam = (Parameter)listParameters.get(i);
				String strUnit = pam.getUnits();
				if(strUnit != null && vectSelectedId.contains(strUnit)){
					// Parameters fall back to "substance" when no new unit is given; species and
					// compartments below receive strNewUnits even when it is empty.
					if (update){
						if(strNewUnits.equals(""))
							pam.setUnits("substance");
						else
							pam.setUnits(strNewUnits);
					}else{
						rtn.bSuccess = false;
						// showWarningDialog returns JOptionPane.YES_OPTION for "Yes", and any
						// other answer, closing the window included, counts as declined. Only the
						// first use found prompts, and the scan stops there.
						if(showWarningDialog("remove") != JOptionPane.YES_OPTION){
							rtn.bYesConfirmed = false;
							return rtn;
						}else{
							rtn.bYesConfirmed = true;
							return rtn;
						}
					}
				}
			}catch(Exception e){}
		}
	}
  ListOf listParametersfrommodel = model.getListOfParameters();
  if(listParametersfrommodel != null && listParametersfrommodel.size() > 0){
  	for(int i = 0; i < listParametersfrommodel.size(); i++){
  		try{
  			Parameter pam = (Parameter)listParametersfrommodel.get(i);
  			String strUnit = pam.getUnits();
  			if(strUnit != null && vectSelectedId.contains(strUnit)){
  				if (update){
  					if(strNewUnits.equals(""))
  						pam.setUnits("substance");
  					else
  						pam.setUnits(strNewUnits);
  				}else{
  					rtn.bSuccess = false;
						if(showWarningDialog("remove") != JOptionPane.YES_OPTION){
							rtn.bYesConfirmed = false;
							return rtn;
						}else{
							rtn.bYesConfirmed = true;
							return rtn;
						}
					}
  			}
  		}catch(Exception e){}
  	}
  }
  ListOf listofReaction = model.getListOfReactions();
  if(listofReaction != null && listofReaction.size() > 0){
  	for(int i = 0; i < listofReaction.size(); i++){
  		try{
  			Reaction rea = (Reaction)listofReaction.get(i);
  			KineticLaw klaw = rea.getKineticLaw();
  			if(klaw != null){
  				// Local parameters of every reaction's kinetic law are checked the same way.
  				ListOf listofParameterofKineticLaw = klaw.getListOfParameters();
  				if(listofParameterofKineticLaw != null && listofParameterofKineticLaw.size() > 0){
  					for(int cnt = 0; cnt < listofParameterofKineticLaw.size(); cnt++){
  						Parameter pamforKin = (Parameter)listofParameterofKineticLaw.get(cnt);
  						String strUnitforKin = pamforKin.getUnits();
  						if(strUnitforKin != null && vectSelectedId.contains(strUnitforKin)){
  							if (!update){
  								rtn.bSuccess = false;
  								if(showWarningDialog("remove") != JOptionPane.YES_OPTION){
  									rtn.bYesConfirmed = false;
  									return rtn;
  								}else{
  									rtn.bYesConfirmed = true;
  									return rtn;
  								}
  							}else{
  								if("".equals(strNewUnits)){
  									pamforKin.setUnits("substance");
  								}else{
  									pamforKin.setUnits(strNewUnits);
  								}	
  							}
  						}
  					}
  				}
  			}
  		}catch(Exception e){}
  	}
  }
	ListOf listSpecies = model.getListOfSpecies();
	if (listSpecies != null && listSpecies.size() > 0){
		for (int cntSpecies = 0; cntSpecies < listSpecies.size(); cntSpecies++){
			try{
				Species sp = (Species)listSpecies.get(cntSpecies);
				String strUnit =sp.getSubstanceUnits();
				// Species with blank substance units are skipped.
				if(strUnit != null && !strUnit.trim().equals("")){		
					if(vectSelectedId.contains(strUnit)) {
						if (update){
							sp.setSubstanceUnits(strNewUnits);
						}else{
							rtn.bSuccess = false;
							if(showWarningDialog("remove") != JOptionPane.YES_OPTION){
								rtn.bYesConfirmed = false;
								return rtn;
							}else{
								rtn.bYesConfirmed = true;
								return rtn;
							}
						}
					}else{
						// a compound unit like "substance/volume" is matched by its first part
						String[] strsingleSubUnits = strUnit.split("/"); 
						// Only the part before the first slash is checked, so a listed id after
						// the slash is not found here.
						if(strsingleSubUnits.length >= 1 && strsingleSubUnits[0] != null && vectSelectedId.contains(strsingleSubUnits[0])){
							if (update){
								sp.setSubstanceUnits(strNewUnits);
							}else{
								rtn.bSuccess = false;
								if(showWarningDialog("remove") != JOptionPane.YES_OPTION){
									rtn.bYesConfirmed = false;
								}else{
									rtn.bYesConfirmed = true;
								}
								return rtn;
							}
						}
					}
				}
			}catch(Exception e){}
		}
	}
	ListOf listCompartments = model.getListOfCompartments();
	if (listCompartments != null && listCompartments.size() > 0){
		for (int i = 0; i < listCompartments.size(); i++){
			try{
				Compartment cmt = (Compartment)listCompartments.get(i);
				String strUnit =cmt.getUnits();
				// After a compartment's units change, its default unit values are reset and the
				// units of its species are adjusted to match.
				if(strUnit != null){
					if(vectSelectedId.contains(strUnit)) {
						if (update){
							cmt.setUnits(strNewUnits);							
							LibSBMLUtil.setDefaultUnitsValueOf(cmt);
							CompartmentDialog.changeUnitsOfSpeciesWhenCompartmentDimensionsChanged(
										cmt
										,false
								);	
						}else{
							rtn.bSuccess = false;
							if(showWarningDialog("remove") != JOptionPane.YES_OPTION){
								rtn.bYesConfirmed = false;
							}else{
								rtn.bYesConfirmed = true;
							}
							return rtn;	
						}
					}
				}
			}catch(Exception e){}
		}
	}
  rtn.bSuccess = true;
  return rtn;
  }

	/**
	 * Shows the popup only for a popup-trigger event, exactly one selected row, and only when that
	 * row is the one under the pointer.
	 */
	protected void doActionOfShowPopupMenu( MouseEvent e )
	{
		if(!e.isPopupTrigger()) return;
		if(table == null) return;
		SBase[] selected = getSelectedElements();
		if(selected.length != 1) return;		
	  	
	  int[] index = table.getSelectedRows();
	  int pressedRow = table.rowAtPoint(e.getPoint());
	  if(index[0] != pressedRow) return;
			popupMenu.show(e.getComponent(), e.getX(), e.getY());

		return;
	}

	 protected void doActionOfEditingMiriamInfo(){
		 SBModelFrame currentSBFrame = MainWindow.getLastInstance().getCurrentModel().getSBModel().getSbframe();
		 if(currentSBFrame!=null){
			 // The row is asked for as the list's selection broadcast asks; rows the frame takes from
			 // the canvas (species, reactions, compartments) leave the panel selection empty.
			 SBModel sbModel = currentSBFrame.getSBModel();
			 sbModel.setPanelSelectedSbase(getSelectedElements());
			 if(currentSBFrame.getSelectedObjectSignature() == SBModelFrame.NONE_SELECTED) sbModel.setPanelSelectedSbase(null);
			 SBase selectedsbase = currentSBFrame.getSelectedSBase(); 
			 // The panel selection set above is cleared right after the lookup, so it lasts for
			 // this one query of the frame.
			 sbModel.setPanelSelectedSbase(null);
			 MainWindow.getLastInstance().showMiriamInfoFrm(selectedsbase);
		 }
	 }		

	 /**
	  * Observer callback: only the species type panel reacts, and only when the argument is an
	  * SBModel, by letting CelldUtil refresh the species type list for that model.
	  */
	 public void update(Observable o,Object arg){		 
		 if(sbaseList instanceof ListOfSpeciesTypes){
			 if(!(arg instanceof SBModel)){
				 return;
			 }	
			 SBModel sbmd = (SBModel)arg;
			 CelldUtil.autoUpdateListofSpeciesType(sbmd);			 
		 }
	 }

	}
