/*
 * Shows and edits the MIRIAM annotation of one SBase in two linked tables: the upper lists the
 * relations in vecMiriam, and the lower lists the data type and ID entries of the one relation
 * held in the miriam field. A caller sets the SBase and then calls setDialogFromObject or
 * resetPanelData, which parses the SBase's rdf:RDF annotation into vecMiriam through
 * getMiriamsFromXMLNode. Remove and Clear All change vecMiriam in place, write it back with
 * updateSBaseAnnotation and flag the current model as changed. New and Edit hand a relation to a
 * MiriamEditDialog, and a right-click popup on the lower table opens web resources for an entry.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.celldesigner.miriam.MiriamResource;
import jp.garsaza.celldesigner.miriam.MiriamUtils;
import jp.garsaza.celldesigner.util.OpenURLThread;
import jp.garsaza.sbml.MiriamDefinition;
import jp.garsaza.sbml.MiriamSubDefinition;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.XMLNode;

/**
 * This panel contains miriam annotation of SBase.
 */
public class MiriamMainPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Upper table components; the scroll pane, table and buttons are created lazily by their
	 * getters, all called once from initialize.
	 */
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	private AbstractTableModel dataModel = null;
	private JButton jButtonNew = null;
	private JButton jButtonEdit = null;
	private JButton jButtonRemove = null;
	private JButton jButtonClearAll = null;

	
	/**
	 * Lower table components, showing the data entries of the relation in the miriam field.
	 */
	private JScrollPane jScrollPaneSub = null;
	private JTable jTableSub = null;
	private AbstractTableModel subdataModel = null;
	private JButton jButtonSubNew = null;
	private JButton jButtonSubEdit = null;
	private JButton jButtonSubRemove = null;
	
	/**
	 * Inner holder with a null layout, so every child is placed by the absolute bounds set in its
	 * getter.
	 */
	private JPanel jPanel = null;
	
	
	/**
	 * Relations shown in the upper table, one MiriamDefinition per row; may be null, in which case
	 * the table has no rows. setMainObject stores the caller's reference, so removals here change
	 * that same Vector.
	 */
	private Vector vecMiriam;
	/**
	 * Relation whose data entries fill the lower table; it is set only when exactly one upper row
	 * is selected and is cleared to null after removals and reloads.
	 */
	private MiriamDefinition miriam;
	
	/**
	 * Edit dialog used by the New and Edit actions; it is re-fetched from MainWindow on each
	 * action unless initEditDialog supplied one of its own.
	 */
	private MiriamEditDialog bms;
	private SBase sbase;
	
	/**
	 * Set by initEditDialog; when true the actions keep using the dialog created there.
	 */
	protected boolean haveParentDialog = false;
	
	//Words for Dialog
	private static final String title = "Warning";
	private static final String messageForRemove = "Are you sure to REMOVE.";
	private static final String messageForClearAll = "Are you sure to CLEAR ALL.";
	private static final String strHtmlBr = "<BR>";
	private static final String strInfo = "Info: ";
	private static final String strInstitution = "Institution: ";
	private static final String strLocation = "Location: ";

	

	/**
	 * This is the default constructor
	 */
	public MiriamMainPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		
	    // The 370 by 260 inner size matches the outer scroll pane's preferred size; the children
	    // occupy y 5 to 255 within it.
	    jPanel = new JPanel();
		jPanel.setLayout(null);
	    Border etched = BorderFactory.createEmptyBorder();
		jPanel.setBorder(etched);
	    jPanel.setSize(370, 260);
	    jPanel.setLayout(null);   
	    jPanel.setAutoscrolls(true);
	    
	    jPanel.add(getJScrollPane(), null);
		jPanel.add(getJButtonNew(), null);
		jPanel.add(getJButtonEdit(), null);
		jPanel.add(getJButtonRemove(), null);
		jPanel.add(getJButtonClearAll(), null);
		jPanel.add(getJScrollPaneSub(), null);
		jPanel.add(getJButtonSubNew(), null);
		jPanel.add(getJButtonSubEdit(), null);
		jPanel.add(getJButtonSubRemove(), null);
		
		
		// The outer scroll pane lets the fixed-size inner panel scroll when the host gives this
		// panel less room.
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(etched);
		scrollPane.setViewportView(jPanel);
		scrollPane.setPreferredSize(new Dimension(370, 260));
		scrollPane.setAutoscrolls(true);
		
		add(scrollPane, null);
		// The layout is replaced after the add; that is harmless because the layout is only
		// applied at the next validation.
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBorder(etched);
		
		
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */    
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			// Sits above the main buttons at y 100; the lower table starts at y 150.
			jScrollPane.setBounds(new java.awt.Rectangle(5,5,360,90));
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}
	
	/**
	 * This method initializes jScrollPaneSub	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */    
	private JScrollPane getJScrollPaneSub() {
		if (jScrollPaneSub == null) {
			jScrollPaneSub = new JScrollPane();
			jScrollPaneSub.setBounds(new java.awt.Rectangle(5,150,360, 70));
			jScrollPaneSub.setViewportView(getJTableSub());
		}
		return jScrollPaneSub;
	}

	/**
	 * This method initializes jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */    
	private JTable getJTable() {
		if (jTable == null) {
			// Single-column model that reads vecMiriam on every call, so a table refresh is all
			// that is needed after vecMiriam changes.
			dataModel = new AbstractTableModel() {
				String[] columnNames = {"Relation"};
				
				public String getColumnName(int column) {
					if (columnNames[column] != null) {
						return columnNames[column];
					} else {
						return "";
					}
				}
				
				public int getRowCount() {
					if (vecMiriam == null){
						return 0;
					}
					return vecMiriam.size();
				}
				
				public int getColumnCount() {
					return columnNames.length;
				}
				
				public Object getValueAt(int row, int col) {
					if (vecMiriam == null){
						return null;
					}
					// Rows are indexed straight into vecMiriam; no row sorter is installed, so
					// view rows equal model rows.
					MiriamDefinition mr = (MiriamDefinition) vecMiriam.elementAt(row);
					if (col == 0) {
						return (Object)mr.getRelation();
					} else {
						return (Object)null;
					}
				}
			};
			
			jTable = new JTable(dataModel);
			jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			jTable.getTableHeader().setReorderingAllowed(false);
			jTable.getTableHeader().setResizingAllowed(true);
			
			ListSelectionModel rowSM = jTable.getSelectionModel();
			// Keeps the lower table in step with the upper selection: one selected relation
			// becomes the miriam field, while several clear it so the lower table empties. An
			// empty selection returns early and leaves miriam and the button states as they were.
			rowSM.addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {

					int[] cnt = jTable.getSelectedRows();
					if ( cnt == null || cnt.length < 1 ) {
						return;
					}
					
					if ( cnt.length == 1 ) {
						MiriamDefinition miriamselected = getMainSelectedElements()[0];
						setSubObject(miriamselected);
					} else {
						setSubObject(null);
					}
					if (subdataModel != null) {
						subdataModel.fireTableDataChanged();
					}
					changeButtonsEnability();
					changeSubButtonsEnability();
				}
			});
			
		}
		return jTable;
	}
	
	/**
	 * This method initializes jTableSub	
	 * 	
	 * @return javax.swing.JTable	
	 */    
	private JTable getJTableSub() {
		if (jTableSub == null) {
			
			// Two-column model reading miriam.getDatas() on each call; a null miriam gives zero
			// rows.
			subdataModel = new AbstractTableModel() {
				String[] columnNames = {"DataType", "ID"};
				
				public String getColumnName(int column) {
					if (columnNames[column] != null) {
						return columnNames[column];
					} else {
						return "";
					}
				}
				
				public int getRowCount() {
					if (miriam == null){
						return 0;
					} else {
						return miriam.getDatas().size();
					}
				}
				
				public int getColumnCount() {
					return columnNames.length;
				}
				
				public Object getValueAt(int row, int col) {
					if (miriam == null){
						return null;
					}
					if (miriam.getDatas() == null) {
						return null;
					}
					
					if (miriam.getDatas().get(row) == null) {
						return null;
					}
					
					MiriamSubDefinition miriamSubDefinition = (MiriamSubDefinition)miriam.getDatas().get(row);
					
	    			String strDataType = new String(miriamSubDefinition.strDataType);
					String strId = new String(miriamSubDefinition.strId);
					// The ID column shows the id passed through MiriamUtils.changeMiriamIdFormat
					// with false, not the raw strId kept in the entry.
					String asciiId = MiriamUtils.changeMiriamIdFormat(strId, false);
	    			
	    			
					
					if (col == 0) {
						return (Object)strDataType;
					} else if (col == 1) {
						return (Object)asciiId;
					} else {
						return (Object)null;
					}
				}
			};
			
			jTableSub = new JTable(subdataModel);
			jTableSub.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			jTableSub.getTableHeader().setReorderingAllowed(false);
			jTableSub.getTableHeader().setResizingAllowed(true);
			
			jTableSub.addMouseListener(new MouseAdapter(){
        		public void mouseClicked(MouseEvent e){
            		if( e.getModifiers() == e.BUTTON1_MASK ){
                		if(1 < e.getClickCount()){
                    		return;
                		}
            		}
        		}
    		});
    		// The popup check runs on both press and release because Swing reports the popup
    		// trigger on press on some platforms and on release on others.
    		jTableSub.addMouseListener(new PopupMenuListener());

			ListSelectionModel rowSM = jTableSub.getSelectionModel();
			rowSM.addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {

					changeSubButtonsEnability();
				}
			});
			
		}
		return jTableSub;
	}
	
	/**
	 * Opens the first selected lower entry in a browser, building its address from the data type
	 * name and ID with resource index 0. The browser call runs on its own thread, and failures to
	 * start it are ignored.
	 */
	private void accessWebSite(){
		MiriamSubDefinition[] vecSelectedSubData = getSubSelectedElements();
		if(vecSelectedSubData == null || vecSelectedSubData.length <= 0){
			return;
		}
		MiriamSubDefinition selecteddata = (MiriamSubDefinition)vecSelectedSubData[0];
		if(selecteddata == null){
			return;
		}
		
		String strDataType = new String(selecteddata.strDataType);
		String strID = new String(selecteddata.strId);
		
		//Make URL using MiriamId
		MIRIAM miriamtemp = MainWindow.getInstanceOfMIRIAM();
		String strURL = MiriamUtils.makeDataEntryUsingNameAndID(miriamtemp, strDataType, strID, 0);
		
		try {
			OpenURLThread ourlt = new OpenURLThread(strURL);
			Thread t = new Thread(ourlt);
			t.start();
		} catch(Exception ex) {
		}
	
	}
	
	/**
	 * This method initializes jButtonNew	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonNew() {
		
		if (jButtonNew == null) {
			jButtonNew = new JButton();
			jButtonNew.setBounds(new java.awt.Rectangle(5,100,75,30));
			jButtonNew.setText("New");
			
			jButtonNew.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					newbtn_actionPerformed();
				}
			});
		}
		return jButtonNew;
	}
	
	/**
	 * This method initializes jButtonEdit	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonEdit() {
		
		if (jButtonEdit == null) {
			jButtonEdit = new JButton();
			jButtonEdit.setBounds(new java.awt.Rectangle(85,100,75,30));
			jButtonEdit.setText("Edit");

			jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					editbtn_actionPerformed();
				}
			});
		}
		return jButtonEdit;
	}
	
	/**
	 * This method initializes jButtonRemove	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonRemove() {
		
		if (jButtonRemove == null) {
			
			jButtonRemove = new JButton();
			jButtonRemove.setBounds(new java.awt.Rectangle(165,100,95,30));
			jButtonRemove.setText("Remove");

			jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Does nothing without a selected upper row or a YES answer.
					int[] cnt = jTable.getSelectedRows();
					if ( cnt == null || cnt.length < 1 ) return;
					if(JOptionPane.showConfirmDialog(null, messageForRemove, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
						return;
					}
					// Rows are removed from the highest index down so the lower indices stay
					// valid; for a selection of [1, 3], index 3 goes first and then 1, while
					// ascending order would remove the wrong element second.
					for(int i = cnt.length-1; i >= 0; i--){
						vecMiriam.remove(cnt[i]);
						// The relation shown below may be one of those removed, so the lower table
						// is emptied.
						miriam = null;
					}
					// The reduced vector is written back as the SBase's annotation before the
					// tables refresh.
					updateSBaseAnnotation(getSBase(),getMainObject());
					
					dataModel.fireTableDataChanged();
					subdataModel.fireTableDataChanged();
					
					changeButtonsEnability();
					changeSubButtonsEnability();
					
					// Marks the current model as modified; any exception, for example when no
					// model is open, is ignored.
					try {
						SBModelFrame sbmfrm = MainWindow.getLastInstance().getCurrentModel();
						sbmfrm.setHasAnySBaseChangedFlg(true);
					} catch(Exception excep) {}
				}
			});
		}
		return jButtonRemove;
	}
	
	
	/**
	 * This method initializes jButtonClearAll	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonClearAll() {
		
		if (jButtonClearAll == null) {
			
			jButtonClearAll = new JButton();
			jButtonClearAll.setBounds(new java.awt.Rectangle(265,100,100,30));
			jButtonClearAll.setText("Clear All");

			jButtonClearAll.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The button is only enabled while vecMiriam has elements (see
					// changeButtonsEnability), so vecMiriam is not null here.
					if(JOptionPane.showConfirmDialog(null, messageForClearAll, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
						return;
					}
					vecMiriam.removeAllElements();
					miriam = null;
					updateSBaseAnnotation(getSBase(),getMainObject());
					
					dataModel.fireTableDataChanged();
					subdataModel.fireTableDataChanged();
					
					changeButtonsEnability();
					changeSubButtonsEnability();
					
					try {
						SBModelFrame sbmfrm = MainWindow.getLastInstance().getCurrentModel();
						sbmfrm.setHasAnySBaseChangedFlg(true);
					} catch(Exception excep) {}
				}
			});
		}
		return jButtonClearAll;
	}
	
	
	/**
	 * This method initializes jButtonSubNew	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonSubNew() {
		
		if (jButtonSubNew == null) {
			jButtonSubNew = new JButton();
			jButtonSubNew.setBounds(new java.awt.Rectangle(5,225,75,30));
			jButtonSubNew.setText("New");

			jButtonSubNew.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					subnewbtn_actionPerformed();
				}
			});
		}
		return jButtonSubNew;
	}
	
	/**
	 * This method initializes jButtonSubEdit	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonSubEdit() {
		
		if (jButtonSubEdit == null) {
			jButtonSubEdit = new JButton();
			jButtonSubEdit.setBounds(new java.awt.Rectangle(85,225,75,30));
			jButtonSubEdit.setText("Edit");

			jButtonSubEdit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					subeditbtn_actionPerformed();
				}
			});
		}
		return jButtonSubEdit;
	}
	
	/**
	 * This method initializes jButtonSubRemove	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButtonSubRemove() {
		
		if (jButtonSubRemove == null) {
			jButtonSubRemove = new JButton();
			jButtonSubRemove.setBounds(new java.awt.Rectangle(165,225,95,30));
			jButtonSubRemove.setText("Remove");

			jButtonSubRemove.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					String message = 
						"It becomes to have no data in some [Relation], when REMOVE is done.\n" ;
					message+= "Because the [Relation], which have no list data, can not exist,\n";
					message+= "remove the [Relation] together?\n\n" ;
					message+= "[YES] will remove together.\n";
					message +=  "[NO] will do nothing.\n\n";
					
					// When every entry of the relation is selected, for example 2 of 2, the
					// removal would leave the relation empty, so the user is asked whether the
					// relation may go too. NO cancels the whole removal, not just the relation
					// part.
					int[] cnt = jTableSub.getSelectedRows();
					if ( cnt == null || cnt.length < 1 ) return;
					boolean bRemoveRel = false;
					
					if(cnt.length == miriam.getDatas().size()){
						if(JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
							return;
						}
						bRemoveRel = true;
					} else {
						if(JOptionPane.showConfirmDialog(null, messageForRemove, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
							return;
						}
					}
					// Entries are removed from the highest index down, as in the upper Remove, so
					// the remaining indices stay valid.
					for(int i = cnt.length-1; i >= 0; i--){
						miriam.getDatas().remove(cnt[i]);
					}
					if ( bRemoveRel ){
						// The relation is located by identity (==), not equals, so only the exact
						// object shown below is removed from vecMiriam.
						for(int j = 0; j < vecMiriam.size(); j++) {
							if(vecMiriam.get(j) == miriam) {
								vecMiriam.remove(j);
								break;
							}
						}
						miriam = null;
					}
					
					
					updateSBaseAnnotation(getSBase(),getMainObject());
					// The upper table only changes when a relation was removed, so it is refreshed
					// only in that case.
					if ( bRemoveRel ){
						dataModel.fireTableDataChanged();
					}
					subdataModel.fireTableDataChanged();
					
					changeButtonsEnability();
					changeSubButtonsEnability();
					
					try {
						SBModelFrame sbmfrm = MainWindow.getLastInstance().getCurrentModel();
						sbmfrm.setHasAnySBaseChangedFlg(true);
					} catch(Exception excep) {}
				}
			});
		}
		return jButtonSubRemove;
	}
	
	public void setSBase(SBase sbase) {
		this.sbase = sbase;
	}
	public SBase getSBase() {
		return sbase;
	}
	/**
	 * Stores the reference without copying; the remove actions edit this same Vector.
	 */
	public void setMainObject(Vector vecMiriam) {
		this.vecMiriam = vecMiriam;
	}
	public Vector getMainObject() {
		return vecMiriam;		
	}
	public void setSubObject(MiriamDefinition miriam) {
		this.miriam = miriam;
	}
	public MiriamDefinition getSubObject() {
		return miriam;		
	}
	/**
	 * Refreshes both tables from the current vecMiriam and miriam and then recomputes every button
	 * state.
	 */
	public void repaintPanelForMain() {
		if (dataModel != null) {
			dataModel.fireTableDataChanged();
		}
		if (subdataModel != null) {
			subdataModel.fireTableDataChanged();
		}
		changeButtonsEnability();
		changeSubButtonsEnability();
	}
	
	/**
	 * Refreshes only the lower table, for use after the dialog has changed the data of the current
	 * relation.
	 */
	public void repaintPanelForSub(){
		subdataModel.fireTableDataChanged();
		if(isShowing()){
			repaint();
		}
		changeSubButtonsEnability();
	}
	
	
	/**
	 * Every button is disabled first and then re-enabled by rule: New needs an SBase, Clear All a
	 * non-empty vecMiriam, Remove at least one selected row, and Edit exactly one. The buttons
	 * must already exist, which the constructor ensures.
	 */
	public void changeButtonsEnability() {
		
		jButtonNew.setEnabled(false);
		jButtonEdit.setEnabled(false);
		jButtonRemove.setEnabled(false);
		jButtonClearAll.setEnabled(false);
		if (getSBase() == null) {
			return;
		}
		jButtonNew.setEnabled(true);
		if (vecMiriam != null && vecMiriam.size() > 0) {
			jButtonClearAll.setEnabled(true);
		} else {
			return;
		}
		int[] index = jTable.getSelectedRows();
		if (index.length > 0) {
			jButtonRemove.setEnabled(true);
			if ( index.length == 1) {
				jButtonEdit.setEnabled(true);
			}
		}
	}
	
	/**
	 * Same scheme for the lower buttons: New needs a relation with a data list, while Remove and
	 * Edit also need entries and one or more, or exactly one, selected rows.
	 */
	public void changeSubButtonsEnability() {
		
		jButtonSubNew.setEnabled(false);
		jButtonSubEdit.setEnabled(false);
		jButtonSubRemove.setEnabled(false);

		if (miriam == null || miriam.getDatas() == null) {
			return;
		}
		jButtonSubNew.setEnabled(true);
		if ( miriam.getDatas().size() <= 0 ) {
			return;
		}
		int[] index = jTableSub.getSelectedRows();
		if (index.length > 0) {
			jButtonSubRemove.setEnabled(true);
			if ( index.length == 1) {
				jButtonSubEdit.setEnabled(true);
			}
		}
	}
	
	/**
	 * Maps the selected upper rows to their MiriamDefinition objects in selection order; it
	 * returns an empty array, never null, when vecMiriam is null.
	 */
	public MiriamDefinition[] getMainSelectedElements(){
		if (vecMiriam == null){
			MiriamDefinition[] array =new MiriamDefinition[0];
			return array;
		}
		int[] cnt = jTable.getSelectedRows();
		MiriamDefinition[] array =new MiriamDefinition[cnt.length];
		for (int i = 0; i<cnt.length; i++){
			int index = cnt[i];
			array[i] = (MiriamDefinition) vecMiriam.get(index);
		}
		return array;
	}
	
	/**
	 * Maps the selected lower rows to entries of miriam.getDatas(); it returns an empty array when
	 * there is no relation or it has no entries.
	 */
	public MiriamSubDefinition[] getSubSelectedElements(){
		if (miriam == null || miriam.getDatas() == null ||miriam.getDatas().size() == 0){
			MiriamSubDefinition[] array =new MiriamSubDefinition[0];
			return array;
		}
		int[] cnt = jTableSub.getSelectedRows();
		MiriamSubDefinition[] array =new MiriamSubDefinition[cnt.length];
		for (int i = 0; i<cnt.length; i++){
			int index = cnt[i];
			array[i] = (MiriamSubDefinition) miriam.getDatas().get(index);
		}
		return array;
	}
	
	/**
	 * Opens the dialog on a fresh MiriamDefinition marked as a new relation. The dialog is not
	 * attached to vecMiriam here; any change made there comes back through repaintPanelForMain or
	 * repaintPanelForSub.
	 */
	private void newbtn_actionPerformed(){
		
		if(!haveParentDialog){
			bms = MainWindow.getMiriamEditDialog();
		}
		bms.resetDialog();
		bms.setObject(new MiriamDefinition());
		bms.setNewMainFlag1(true);
		bms.updateDialog();
		bms.setLocation(300, 200);
		bms.setVisible(true);
		
	}
	
	/**
	 * Edits the relation in the miriam field, which is set exactly when one upper row is selected,
	 * the same condition that enables Edit.
	 */
	private void editbtn_actionPerformed(){
		if(!haveParentDialog){
			bms = MainWindow.getMiriamEditDialog();
		}
		
		bms.resetDialog();
		bms.setObject(miriam);
		bms.setEditMainFlag(true);
		bms.updateDialog();
		bms.setLocation(300, 200);
		bms.setVisible(true);
		
	}
	
	/**
	 * Opens the dialog to add a data entry to the relation in the miriam field.
	 */
	private void subnewbtn_actionPerformed(){
		
		if(!haveParentDialog){
			bms = MainWindow.getMiriamEditDialog();
		}
		bms.resetDialog();
		bms.setObject(miriam);
		bms.setNewSubFlag(true);
		bms.updateDialog();
		bms.setLocation(300, 200);
		bms.setVisible(true);
		
	}
	
	private void subeditbtn_actionPerformed(){
		
		// The relation passed to the dialog is the one selected in the main table, not the miriam
		// field. Nothing is done unless at least one row is selected in each table.
		MiriamDefinition[] mainSelected = getMainSelectedElements();
		MiriamSubDefinition[] subSelected = getSubSelectedElements();
		if(mainSelected.length < 1 || subSelected.length < 1){
			return;
		}
		// This local variable shadows the miriam field for the rest of the method.
		MiriamDefinition miriam = mainSelected[0];
		MiriamSubDefinition selectedData = subSelected[0];
		if(selectedData == null){
			return;
		}
		
		if(!haveParentDialog){
			bms = MainWindow.getMiriamEditDialog();
		}
		bms.resetDialog();
		bms.setObject(miriam);
		bms.setSelectedData(selectedData);
		bms.setEditSubFlag(true);
		bms.updateDialog();
		bms.setLocation(300, 200);
		bms.setVisible(true);
		
	}
	
	/**
	 * Rebuilds the annotation from vecDatas and stores it on the SBase; a null SBase or a null
	 * vector leaves everything unchanged. It is static so that other code can write annotations
	 * without a panel.
	 */
	public static void updateSBaseAnnotation(SBase sbase, Vector vecDatas) {
		
    	if (sbase == null) {
    		return;
    	}
    	if (vecDatas == null) {
    		return;
    	}
    	
    	// The whole annotation is regenerated from vecDatas each time, so an entry removed from
    	// the vector disappears from the SBase.
    	StringBuffer strannotation = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), sbase, vecDatas, true);
    	// The parsed node is kept in a variable because the Parameter branch below applies the
    	// same node again.
    	XMLNode annotation = XMLNode.convertStringToXMLNode(strannotation.toString());
    	sbase.setAnnotation(annotation);
    	sbase.setAnnotation(strannotation.toString());
    	
        // For a Parameter, the same annotation is also copied to the parameter in the current
        // model's parameter list whose scope plus id matches; one without metaid takes the metaid
        // the RDF is about, as libSBML drops the RDF otherwise. Only the first match is updated.
        if (sbase instanceof Parameter) {
    		Parameter selectedParameter = (Parameter)sbase;
    		// The key is the scope string followed by the id, so parameters with the same id in
    		// different scopes do not match.
    		String strSelectedParameterKey = LibSBMLUtil.getParameterScope(selectedParameter) + selectedParameter.getId();
    		Parameter parameter;
    		String strParameterKey;
   
    		try {
    			// A missing window, model or SBML model throws somewhere along this chain, and the
    			// catch below ends the method silently.
    			SBModel sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    			
    			ListOf listParameter = sbmodel.getModel().getListOfParameters();
    			if (listParameter == null) {
    				return;
    			}
    		
    			for (int i = 0; i < listParameter.size(); i++) {
    				parameter = (Parameter)listParameter.get(i);
    				strParameterKey = LibSBMLUtil.getParameterScope(parameter) + parameter.getId();
    				if (strSelectedParameterKey != null && strSelectedParameterKey.equals(strParameterKey)) {
    					if (!parameter.isSetMetaId()) {
    						parameter.setMetaId(selectedParameter.getMetaId());
    					}
    					parameter.setAnnotation(annotation);
    					parameter.setAnnotation(strannotation.toString());
    					return;
    				}
    			}
    		} catch(Exception e) {
    			return; 
    		}
       	}
		
	}
	
	/**
	 * Reloads vecMiriam from the SBase and, when repaint is true, refreshes the tables and
	 * buttons.
	 */
	public void resetPanelData(boolean repaint) {
		setPanelData();
		if (repaint) {
			repaintPanelForMain();
		}
	}
	
	/**
	 * Parses the SBase's annotation into a new relation vector and installs it as the main object,
	 * with no relation selected below. A missing SBase or an empty annotation sets both objects to
	 * null.
	 */
	private Vector setPanelData() {
		
		SBase sbasetemp = getSBase();
		if (sbasetemp == null) {
			setMainObject(null);
			setSubObject(null);
			return null;
		}
		
		XMLNode node = sbasetemp.getAnnotation();
		
		if (node == null || node.getNumChildren() <= 0) {
			setMainObject(null);
			setSubObject(null);
			return null;
		}
		
		XMLNode dnode = null;
		
		// With several annotation children, the first one tagged rdf:RDF is used; with exactly one
		// child, that child is used whatever its tag. If none of several children is rdf:RDF,
		// dnode stays null and the parse returns an empty Vector, not null.
		if (node.getNumChildren() > 1) {
			for (int i = 0; i < node.getNumChildren(); i++) {
				XMLNode child = node.getChild(i);
				String strTag = child.getPrefix() + ":" + child.getName();
				if (strTag != null && strTag.equals("rdf:RDF")) {
					dnode = child;
					break;
				}
			}
		} else {
			if (node.getNumChildren() == 1) {
				dnode = node.getChild(0);
			}
		}
		
		// Parsing starts with no current relation, so data items are only collected once a
		// relation element has been reached.
		Vector vecData = getMiriamsFromXMLNode(new Vector(), dnode, null);
		
		setMainObject(vecData);
		setSubObject(null);
		return vecData;
	}

	
	/**
	 * Recursive walk of an RDF tree that appends one MiriamDefinition per relation found. The
	 * expected nesting is rdf:RDF, then rdf:Description, then a relation element, then rdf:Bag,
	 * then rdf:li. A null vector or a null element yields a new empty Vector rather than the
	 * argument.
	 */
	public static Vector getMiriamsFromXMLNode(Vector vecMiriam, XMLNode elem, MiriamDefinition miriam) {
    	if (vecMiriam == null) {
    		return new Vector();
    	}
    	if (elem == null) {
    		return new Vector();
    	}
    	// Set when an rdf:li directly under this element was split into a data type and ID, so the
    	// current relation is appended once at the end of that call.
    	boolean miriamaddedflag = false;
    	for (int c = 0; c < elem.getNumChildren(); c++) {
    		XMLNode n = elem.getChild(c);
    		String strTag = n.getPrefix() + ":" + n.getName();
    		// The container tags rdf:RDF, rdf:Description and rdf:Bag are descended with the same
    		// relation. Each recursion appends to the same Vector object, so adopting a non-empty
    		// result keeps the reference.
    		if (strTag.equals("rdf:RDF")) {
    			Vector vecResult = getMiriamsFromXMLNode(vecMiriam, n, miriam);
    			if (vecResult != null && vecResult.size() > 0) {
    				vecMiriam = vecResult;
    			}
    		} else if (strTag.equals("rdf:Description")) {
    			Vector vecResult = getMiriamsFromXMLNode(vecMiriam, n, miriam);
    			if (vecResult != null && vecResult.size() > 0) {
    				vecMiriam = vecResult;
    			}
    		} else if (strTag.equals("rdf:Bag")) {
    			Vector vecResult = getMiriamsFromXMLNode(vecMiriam, n, miriam);
    			if (vecResult != null && vecResult.size() > 0) {
    				vecMiriam = vecResult;
    			}
    		} else if (strTag.equals("rdf:li")) {
    			// Only the first attribute's value is read, whatever its name.
    			if (n.getAttributes().getLength() >= 1) {
        			String value = n.getAttributes().getValue(0).toString();
        			// An rdf:li outside a relation element is ignored, because miriam is null
        			// there.
        			if (miriam != null && miriam.getRelation() != null && !miriam.getRelation().equals("")) {
            			//Split the resource URI into data type URI and ID
        				String[] dataTypeAndID = MiriamUtils.makeDataTypeAndIDUsingUri(value);
        				if (dataTypeAndID != null) {
            				miriamaddedflag = true;
        					String strURL = dataTypeAndID[0];
        					String strID = dataTypeAndID[1];
        					if (strURL != null && !strURL.equals("") && strID != null && !strID.equals("")) {
        				    	Vector vecData = miriam.getDatas();
        				    	if (vecData == null) {
        				    		vecData = new Vector();
        				    	}
        				    	MiriamSubDefinition singleDate = new MiriamSubDefinition();
        				    	MIRIAM miriamtemp = MainWindow.getInstanceOfMIRIAM();
        				    	String strDataTypename = MiriamUtils.getNameOfMiriamDatatypeUsingUri(miriamtemp, strURL);
        				    	singleDate.strDataType = new String(strDataTypename);
        						singleDate.strId = new String(strID);
        						int iUrlLen = strURL.length();
        						// The one character of value that follows the data type URI is
        						// kept between the URI and the ID. If value is "abc/42" and the
        						// split gives "abc" and "42", the character at index 3 is "/",
        						// giving "abc/42".
        						singleDate.strUri = new String(strURL + value.substring(iUrlLen, iUrlLen + 1) + strID);
        						vecData.add(singleDate);
        						miriam.setDatas(vecData);                				
        					}      					
        				}
        			}
    			}
    		} else {
    	    	// Any other tag is treated as a relation only if it appears in
    	    	// MIRIAM.vectEnumerationRelationOfMIRIAM. It then gets a new MiriamDefinition, and
    	    	// its subtree is parsed with it. Unlisted tags are skipped together with their
    	    	// children.
    	    	for(int count = 0; count < MIRIAM.vectEnumerationRelationOfMIRIAM.size(); count++){
    	    		String tagName = MIRIAM.vectEnumerationRelationOfMIRIAM.get(count);
    	    		if (strTag.equals(tagName)) {
    	    			MiriamDefinition miriamtemp = new MiriamDefinition();
    	    			miriamtemp.setRelation(strTag);
    	    			vecMiriam = getMiriamsFromXMLNode(vecMiriam, n, miriamtemp);
    	    			break;
    	    		}
    	    	}
    		}
    	}
    	// Appending here, at the level that saw the rdf:li items, adds the relation after its data
    	// list is filled.
    	if(miriamaddedflag) {
    		vecMiriam.add(miriam);
    	}
    	return vecMiriam;
    	
    }
	
	
    /**
     * Mouse listener for the lower table that routes both press and release to
     * doActionOfShowPopupMenu.
     */
    class PopupMenuListener extends MouseAdapter {
    
		public void mousePressed(MouseEvent e){
			showPopupMenu(e);
		}
		public void mouseReleased(MouseEvent e){
			showPopupMenu(e);
		}
		private void showPopupMenu(MouseEvent e){
			doActionOfShowPopupMenu(e);
		}
		
  	}

    /**
     * Menu action holding the address chosen when the popup was built, opened on click through
     * doActionOfBrowseMiriamInfo.
     */
    static class BrowseMiriamInfoAction implements ActionListener {
        private String url;
        public BrowseMiriamInfoAction(String strUrl){ url = strUrl; }
        
    	public void actionPerformed(ActionEvent e) {
    		doActionOfBrowseMiriamInfo(url);
    	}
    }
    
    
    /**
     * Shows the resource menu only for a popup trigger made over the single selected lower row. A
     * click outside the rows gives rowAtPoint -1 and shows nothing, as does having several rows
     * selected.
     */
    protected void doActionOfShowPopupMenu(MouseEvent e) {
    	if( !e.isPopupTrigger() )return;
    	
    	if(jTableSub == null){
    		return;
    	}
    	MiriamSubDefinition[] selected = getSubSelectedElements();
		if(selected.length != 1 ){
			return;
		}
    	
		int[] index = jTableSub.getSelectedRows();
		int pressedRow = jTableSub.rowAtPoint( e.getPoint() );
		if(index[0] != pressedRow ){
			return;
		}
		MiriamSubDefinition selectedData = selected[0];
		if(selectedData == null){
   			return;
   		}
		
		String strDataType = new String(selectedData.strDataType);
		String strid = new String(selectedData.strId);
		JPopupMenu popMenu = makePopupMenu(strDataType, strid);
		if(popMenu != null){
			popMenu.show( e.getComponent(), e.getX(), e.getY() );
        }
    }
    
    
    /**
     * Builds one menu item per resource of the named data type, labelled with the resource id and
     * with a tooltip of its info, institution and location. It returns null when the data type has
     * no resources, or when MIRIAM has no data types loaded.
     */
    public static final JPopupMenu makePopupMenu(String strDataType, String strid){
    	
		JPopupMenu popMenu = new JPopupMenu();

		MIRIAM miriamtemp = MainWindow.getInstanceOfMIRIAM();
    	int indexDataType = MiriamUtils.getIndexOfNameInMiriam(miriamtemp, strDataType);
    	Vector vecDataType = miriamtemp.getDatatypes();
    	Vector vecResources = null;
    	if(vecDataType != null && vecDataType.size() > 0){
    		vecResources = miriamtemp.getDatatype(indexDataType).getResources();
    	}
    	if( vecResources != null && vecResources.size() > 0){
    		Vector<String> vDataResourcesOfMiriamDatatype = MiriamUtils.getDataResourcesOfMiriamDatatype(miriamtemp, strDataType);
    		for( int cnt = 0; cnt < vecResources.size(); cnt++){
	    		MiriamResource miriamResource = (MiriamResource)vecResources.get(cnt);
	    		JMenuItem menuItem = new JMenuItem( miriamResource.getId() );
	    		// The entry address uses resource index cnt. With a blank id, the resource's own
	    		// address at the same index is used instead, so that list is expected to follow
	    		// the order of vecResources.
	    		String strDataEntry = MiriamUtils.makeDataEntryUsingNameAndID(miriamtemp, strDataType, strid, cnt);
	    		if( strid == null || strid.trim().equals("") ){
	    			strDataEntry = (String)vDataResourcesOfMiriamDatatype.get(cnt);
	    		}
	    		menuItem.addActionListener( new BrowseMiriamInfoAction( strDataEntry ) );
	    		String tooltiptext = "";
	    		tooltiptext = "<html>" +
	    					"\t<body>" +
	    					strInfo + miriamResource.getDataInfo() + strHtmlBr +
	    					strInstitution + miriamResource.getDataInstitution() + strHtmlBr +
	    					strLocation + miriamResource.getDataLocation() +
	    					"\t</body>" +
	    					"</html>";
	    		menuItem.setToolTipText(tooltiptext);
	    		popMenu.add(menuItem);
    		}
    		
    		return popMenu;
    	} else {
    		
    		return null;
    	}
    }
    
    
    /**
     * Opens url on a new thread so the event thread does not wait for the browser. Null or empty
     * addresses are ignored, and failures to start the thread are swallowed.
     */
    protected static void doActionOfBrowseMiriamInfo(String url) {
    	if(url == null || url.equals("") ){
    		return;
    	}
    	try{
    		OpenURLThread ourlt = new OpenURLThread(url);
    		Thread t = new Thread(ourlt);
    		t.start();
    	} catch(Exception e){
    		
    	}
    	
    }
    
    /**
     * Loads a new SBase in the order the panel needs: store it, parse its annotation, then refresh
     * the tables and buttons.
     */
    public void setDialogFromObject(SBase sbase) {
		setSBase(sbase);
		setPanelData();
		repaintPanelForMain();
	}
	
	//set MiriamEditDialog
	public void initEditDialog(MiriamMainDialog jdialog) {
		// Creates a dialog owned by jdialog; from then on the actions use it instead of fetching
		// the MainWindow dialog.
		bms = new MiriamEditDialog(jdialog);
		haveParentDialog = true;
	}
	
	
}
