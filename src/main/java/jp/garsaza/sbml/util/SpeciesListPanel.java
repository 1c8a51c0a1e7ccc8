/*
 * Lists the current model's species in a sortable table. Its rows come from displayList, which
 * holds the independent species that LibSBMLUtil selects from the model's full species list,
 * rather than from sbaseList itself. setSBaseList and updateDialog rebuild displayList from the
 * main window's current model. Row indices from the table are used directly as displayList indices
 * for selection, dialog display and cell edits. Cell edits go through the element dialog, cast to
 * SpeciesDialog, and sorting reorders sbaseList and then copies it into displayList.
 */
package jp.garsaza.sbml.util;

import java.util.ArrayList;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

public class SpeciesListPanel extends ListPanel 
{

	public SpeciesListPanel() {
		super();
	}

	public SpeciesListPanel(boolean isShowDialog) {
		super(isShowDialog);
	}
	
	/**
	 * Null until setSBaseList or updateDialog runs with a non-null list; while null, getRowCount
	 * reports zero rows.
	 */
	private ArrayList displayList = null;
	
	/**
     * Sets up the table model and column widths; for species the
     * spatialSizeUnits and charge columns are hidden
     */
    @Override
	protected void initTableModel(SBase sbase) {
		if (sbase == null) return;
		
		// setting column names 
		String columnNames[] = LibSBMLUtil.fieldShortNames(sbase);
		// Names and sizes are parallel arrays; for species both are reordered together, so each
		// width stays matched to its column.
		int columnSizes[] = LibSBMLUtil.fieldColumnSizes(sbase);
		
		if (sbase instanceof Species) {
			// changing column position of the compartment field
			LibSBMLUtil.changePositionOfCompartment(columnNames, columnSizes);
		}
		
		// setting model 
		listTableModel = new MyTableModel(columnNames);
		table.setModel(listTableModel);
		
		// adding listener for sorting by a click on the header
		table.getTableHeader().addMouseListener(new TableMouseListener());

		// Sums the widths of visible columns only, since hidden columns add nothing; 11 pixels are
		// then added to set the panel width.
		int dialog_witdh=0;
		try {
			// setting columns width
			for (int i = 0; i < columnSizes.length; i++) {
				TableColumn column = table.getColumnModel().getColumn(i);
				if ( (sbase instanceof Species) && 
						// spatialSizeUnits or charge are hidden. 
						( ("spatialSizeUnits".equals(column.getHeaderValue()) 
								|| "charge".equals(column.getHeaderValue()) ) ) ) {
					LibSBMLUtil.hideTableColumn(column);
				} else {
					column.setPreferredWidth(columnSizes[i]);
					dialog_witdh+=columnSizes[i];
				}
			}
			setSize(dialog_witdh + 11, getSize().height);
			validate();
		} catch(ArrayIndexOutOfBoundsException e) {
			DebugPrinter.println(1, e.getMessage());
		}
	}
	
	public ArrayList getDisplayList() {
		if(displayList==null) {
			// Returns a new empty list on each call without storing it, so adding to it does not
			// affect the panel.
			return new ArrayList();
		}
		return displayList;
	}

    protected class TableMouseListener extends ListPanel.TableMouseListener {
		/**
		 * Pulls out species whose compartment equals defaultCompartmentValue and has the parent
		 * sort the rest with selection restore off. It then refills displayList from the sorted
		 * list, restores the selection by saved ids, and appends the removed species to the end of
		 * sbaseList. Any exception is caught and ignored.
		 */
		protected void sort(ListOf originalList, SBModel  sbModel, String panelName, String colName, boolean isRestoreSelectedRows) {
			if(!bCanRespond) return;
			try {
				ListOf sbaseList=SpeciesListPanel.this.sbaseList;
				ArrayList tempRemovedSBaseList=new ArrayList();
				String defaultCompartmentValue="";
				long lsize = sbaseList.size();
				int removed_num=0;
				// species without a compartment are taken out during the sort and appended afterwards
				for(int i=0;i<lsize;i++) {
					// Subtracting removed_num makes up for the shift after each removal: for [a,
					// b, c] where only a matches, i=0 reads and removes index 0, then i=1 reads
					// index 0 (b) and i=2 reads index 1 (c).
					Species sp = (Species)sbaseList.get(i-removed_num);
					if(sp.getCompartment().equals(defaultCompartmentValue)) {
						tempRemovedSBaseList.add(sbaseList.remove(i-removed_num)); 
						removed_num++;
					}
				}
				// Saves the selected ids before sorting, so rows can be reselected by id after
				// their positions change.
				String [] selectedIds = getSelectedIdsBackup(sbaseList);
				ListSelectionModel selectedModel = table.getSelectionModel();
				super.sort(sbaseList, sbModel, panelName, colName, false);

				// Refilled before the removed species are appended back, so those species do not
				// appear in the table after a sort.
				displayList.clear();
				lsize = sbaseList.size();
				for(int i=0;i<lsize;i++) {
					displayList.add((Species)sbaseList.get(i));
				}
				restoreSelectedRows(sbaseList, selectedModel, selectedIds);
				
				for(int i=0;i<tempRemovedSBaseList.size();i++) {
					sbaseList.appendAndOwn((SBase)tempRemovedSBaseList.get(i));
				}
			}catch(Exception err) {
			}
		}
    }
	
	/*****************************************************************************************/
	//	dialog related methods
	/*****************************************************************************************/
	/**
	 * update the dialog after changing a model
	 */
	public void updateDialog() {
		if (listTableModel == null) return;

		if(sbaseList!=null) {			
			// Rows come from the main window's current model, not from sbaseList's contents;
			// sbaseList only has to be non-null.
			Model model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
			displayList = LibSBMLUtil.getListOfIndependentSpecies(model.getListOfSpecies());			
		}
		listTableModel.fireTableDataChanged();
		changeButtonsEnability();
		
		if(isShowing()) {
			repaint();
		}

		updateChildDialog();
	}
	
	public SBase getLastSelectedElement() {
		if(displayList==null) return null;
		int i = table.getSelectedRow();
		// Rejects a selected row of -1 or one beyond displayList.
		if(i>=0 && i < displayList.size()) {
			return (SBase)displayList.get(i);
		}
		else {
			return null;
		}
	}
	
	/**
	 * returns the displayed species of the selected rows
	 * @return SBase[] 
	 */
	public SBase[] getSelectedElements() {
		if(displayList==null) return new SBase[0];
		
		int[] cnt = table.getSelectedRows();		
		SBase[] li= new SBase[cnt.length];
		for (int i = 0; i< cnt.length; i++) {
			int index = cnt[i];
			// Maps each selected row index straight to a displayList position.
			li[i]=(SBase)displayList.get(index);
		}
		return li;
	}
	

	public void setSBaseList(ListOf sbaseList) {
		if(sbaseList!=null) {			
			Model model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
			displayList = LibSBMLUtil.getListOfIndependentSpecies(model.getListOfSpecies());
		} else {
			displayList=null;
		}
		
		super.setSBaseList(sbaseList);
	}

	public void showElementDialog(SBase sbase) {
		if(displayList==null || elementDlg ==null )
			return;
		
		// select chosen species
		String id =((Species)sbase).getId();		
		// Selects only the first species with a matching id; if none matches, the selection is
		// left as it was and the dialog still opens.
		for(int i = 0;i<displayList.size();i++) {			
			Species sb = (Species)displayList.get(i);
			if(sb.getId().equals(id)) {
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

	public void valueSettedToCell(Object settedvalue, int rowIndex, int columnIndex) {

		SBase base=(SBase)displayList.get(rowIndex);
		elementDlg.setObject(base);
		elementDlg.updateDialog();

		String val = (String)settedvalue; 

		// Column 8 is taken to hold the initial amount; its current table value is used unless
		// column 8 is the one being edited, in which case the new value replaces it.
		int initialamountindex=8;
		String initialamount = (String)table.getValueAt(rowIndex, initialamountindex);
		if(columnIndex == initialamountindex) {
			initialamount=val;
		}
		SpeciesDialog dlg = (SpeciesDialog)elementDlg;
		// Passes only the initial amount; the other two arguments are empty strings.
		dlg.setDialogByArg(initialamount, "", "");
		
		// If the update fails, the edited row is reselected and tableedited is set.
		if(!elementDlg.update_actionPerformed()) {
			// if update action fails, move table cell focus
			table.setRowSelectionInterval(rowIndex, rowIndex);
			tableedited = true;
		}
	}

	
	/**
	 * table model backed by the list of independent species
	 */
	protected class MyTableModel extends SBaseListPanel.MyTableModel {

		MyTableModel(String[] columnNames) {
			super(columnNames);
		}
		

        public Object getValueAt(int row, int col) {
					// Reads cells from displayList, so the table shows only the independent
					// species.
					return LibSBMLUtil.getListOfValueAt(displayList, row, col);
        }
        
        public int getRowCount() { 
			if (displayList == null) {
				return 0;
			}
			return displayList.size(); 
		}
		
        /**
         * listener when table value changed 
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
        	// Passes edits to valueSettedToCell, which applies them through the element dialog
        	// rather than storing the value in the cell.
        	valueSettedToCell(value,rowIndex,columnIndex);
        }
	
	}
}
