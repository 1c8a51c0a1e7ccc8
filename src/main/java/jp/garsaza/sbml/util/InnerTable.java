/*
 * Provides a single-selection table for editing identifiers in three columns (original ID, name,
 * new ID), with its data wrapped in a SortedTableModel and header clicks handled by
 * CDDoSortedMouseListener. Mouse presses in the table and selection clears are forwarded to the
 * parent SpeciesIDEditDialog through update.
 */
package jp.garsaza.sbml.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;

class InnerTable extends JTable{
	
	private SpeciesIDEditDialog parent;
	
	protected Object[] COL_NAMES;
	protected int sortedColmn;
	protected boolean sortedAscending;
	protected SortedTableModel tableModel;
	/**
	 * Static, so each new table replaces the column components shared by all instances.
	 */
	protected static Object[] COL_LIST;
    /**
     * Column indices, used for both the name and component arrays and for the widths.
     */
    public static final int ORIGIN_ID = 0;
    public static final int NAME = 1;
    public static final int NEW_ID = 2;

	
    protected Object[] makeColName_1() {
        Object[] colName = new Object[3];
        colName[ORIGIN_ID] = "ID";
        colName[NAME] = "Name";
        colName[NEW_ID] = "New ID";
        
        return colName;
    }
    
    
    protected Object[] makeColList_1() {
        Object[] colList = new Object[3];
        colList[ORIGIN_ID] = new JTextField();
        colList[NAME] = new JTextField();
        // SuperText receives the parent dialog, so this must run after the constructor stores
        // parent.
        colList[NEW_ID] = new SuperText(parent);

        return colList;
    }
    

    public InnerTable(SpeciesIDEditDialog parent, Object[][] data){
    	
    	super();
    	// Assigned before makeColList_1 so the New ID column component gets a non-null dialog.
    	this.parent = parent;
    	
    	sortedColmn = 0;
        sortedAscending = true;
        COL_LIST = makeColList_1();
        
        COL_NAMES = makeColName_1();
        
        tableModel = new SortedTableModel(new TabResultTableModel(this, data, COL_NAMES));
        setModel(tableModel);
        
        TableInit();
    }

    
    
    /**
     * non public method for table initialization
     */
    protected void TableInit() {

        // Auto-resize is off so the preferred widths set in setColumnWidth (120 + 150 + 190 = 460)
        // are kept.
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed(false);
        getTableHeader().setResizingAllowed(true);
        getTableHeader().addMouseListener(
            new CDDoSortedMouseListener(tableModel, this));
        
        // notify the parent dialog whenever the table is clicked
        this.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				update();
			}        	
        });

        setColumnWidth();
    }
    
    private void setColumnWidth(){
        getColumnModel().getColumn(ORIGIN_ID).setPreferredWidth(120);
        getColumnModel().getColumn(NAME).setPreferredWidth(150);
        getColumnModel().getColumn(NEW_ID).setPreferredWidth(190);
    }
    
    public void setSortedColmn(int sortedColmn) {
        this.sortedColmn = sortedColmn;
    }
    
    public void setAscending(boolean sortedAscending) {
        this.sortedAscending = sortedAscending;
    }

    public void editCancel(ChangeEvent e) {
        // JTable's editingCanceled removes the active editor without writing its value back to the
        // model.
        editingCanceled(e);
    }

    public void update(){
    	parent.update();
    }
    
    public void clearSelectedStatus(boolean isEditing){
		if(isEditing){
			// editingStopped commits the editor's current value to the model before the selection
			// is cleared.
			editingStopped(new ChangeEvent(this));
		}
		clearSelection();
		update();
    }
}
