/*
 * Shows the elements of a libSBML ListOf in a JTable and lets the user add, edit, remove or clear
 * them through a row of buttons. A separate element dialog edits one element at a time and reports
 * back through the inner listener, which appends created elements, refreshes rows and forwards
 * each change to the registered SBaseListDialogListeners. The list, table, model and listener
 * collections are inherited fields shared by all these methods. setElementDialog must be called
 * before the table has columns, and releaseAll must be the last call. When the parent is an
 * EventDialog, removals are recorded in per-element history managers; when it is a
 * UnitDefinitionDialog, removals need confirmation and built-in unit definitions are locked.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.util.ObjectHistoryManager;
import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.Unit;

public class ListDialog extends SBaseListDialog implements MouseListener {
	public static final int NEW_BUTTON        = 0;
	public static final int EDIT_BUTTON       = 1;
	public static final int REMOVE_BUTTON     = 2;
	public static final int CLEAR_ALL_BUTTON  = 3;
	public static final int CLOSE_BUTTON      = 4;
	public static final int SIZE_OF_BUTTONS   = 5;

	private SBaseDialog elementDlg;
	private boolean isFirstShowing = true;
	private MySBaseDialogListener elementDlgListener;
	private JScrollPane scrollPane;
	private JButton newButton;
	private JButton editButton;
	private JButton removeButton;
	private JButton clearButton;
	private JButton closeButton;
	private JPanel buttonPanel;

	/**
	 * Read at field initialisation, after the superclass constructor has run. Each button's focus
	 * listener makes that button the root pane's default, so Enter activates whichever button last
	 * had focus.
	 */
	private JRootPane rootPane = getRootPane();

	public static final int DEFAULT_DIALOG_WIDTH = 450;
	public static final int DEFAULT_DIALOG_HEIGHT = 240;

	/**
	 * One visibility flag per button, indexed by the button constants above; initButtonFlag sets
	 * all of them to true after initDialog has built the panel.
	 */
	private boolean[] buttonFlag = new boolean[SIZE_OF_BUTTONS];
	
	private ObjectHistoryManager[] lstHisManager;


	public ListDialog() {
		initDialog();
		initButtonFlag();
	}

	public ListDialog(Dialog owner) {
		super(owner);
		initDialog();
		initButtonFlag();
	}

	public ListDialog(Frame owner) {
		super(owner);
		initDialog();
		initButtonFlag();
	}

	private void initDialog() {
	    newButton = new JButton("New");
	    newButton.setMnemonic(KeyEvent.VK_N);

	    newButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            newButton_actionPerformed();
	        }
	    });

	    newButton.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent evt) {
	    		rootPane.setDefaultButton(newButton);
	    	}
	    });

	    editButton = new JButton("Edit");
	    editButton.setMnemonic(KeyEvent.VK_E);

	    editButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            editButton_actionPerformed();
	        }
	    });

	    editButton.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent evt) {
	    		rootPane.setDefaultButton(editButton);
	    	}
	    });

	    removeButton = new JButton("Remove");
	    removeButton.setMnemonic(KeyEvent.VK_R);

	    removeButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            removeButton_actionPerformed();
	        }
	    });

	    removeButton.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent evt) {
	    		rootPane.setDefaultButton(removeButton);
	    	}
	    });

	    clearButton = new JButton("Clear All");
	    clearButton.setMnemonic(KeyEvent.VK_C);

	    clearButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            clearButton_actionPerformed();
	        }
	    });

	    clearButton.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent evt) {
	    		rootPane.setDefaultButton(clearButton);
	    	}
	    });

	    closeButton = new JButton("Close");
	    closeButton.setMnemonic(KeyEvent.VK_W);

	    closeButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            closeButton_actionPerformed();
	        }
	    });

	    closeButton.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent evt) {
	    		rootPane.setDefaultButton(closeButton);
	    	}
	    });

	    // Neither the panel nor the scroll pane takes focus itself, so traversal moves straight
	    // between the buttons and the table.
	    buttonPanel = new JPanel() {
			public boolean isFocusTraversable() {
				return false;
			}
		};
	    buttonPanel.add(newButton);
	    buttonPanel.add(editButton);
	    buttonPanel.add(removeButton);
	    buttonPanel.add(clearButton);
	    buttonPanel.add(closeButton);

	    keyListener = new MyKeyListener();
		addKeyListener(keyListener);

	    // Returning false from isManagingFocus lets Tab move focus out of the table instead of
	    // being consumed by it.
	    table = new JTable() {
			public boolean isManagingFocus() {
				return false;
			}
		};
		scrollPane = new JScrollPane(table) {
			public boolean isFocusTraversable() {
				return false;
			}
		};
	    scrollPane.setAutoscrolls(true);

		selectionListener = new MyListSelectionListener();
		table.getSelectionModel().addListSelectionListener(selectionListener);
		table.addMouseListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		setSize(new Dimension(DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT));
		// While no list is set, this leaves only Close enabled.
		changeButtonsEnability();
	}

	public SBaseDialog getElementDialog() {
		return elementDlg;
	}

	public SBaseDialog getElementDialog(int element_const) {
		return null;
	}

	/**
	 * A null dialog is ignored. The mode is re-applied so modality takes effect on the new dialog.
	 * A fresh sample object from the dialog supplies the column names and widths for the table
	 * model.
	 */
	public void setElementDialog(SBaseDialog dialog) {
		if (dialog == null) {
			return;
		}
		elementDlg = dialog;
		elementDlgListener = new MySBaseDialogListener();
		elementDlg.addSBaseDialogListener(elementDlgListener);
		setElementDialogMode(elementDlgMode);
		SBase sbase = elementDlg.createInitialObject();
		initTableModel(sbase);
		changeButtonsEnability();
	}

	public void setElementDialog(SBaseDialog dialog, int mode) {
	}

	public void setElementDialogMode(int mode) {
		elementDlgMode = mode;
		if (elementDlg != null) {
			// Mode 1 makes the element dialog modal and any other value makes it modeless; nested
			// list dialogs receive the same mode.
			if (elementDlgMode == 1) {
				elementDlg.setModal(true);
			} else {
				elementDlg.setModal(false);
			}
			if (elementDlg.hasChildListDialog()) {
				elementDlg.setChildDialogMode(mode);
			}
		}
	}

	public void setSelfOperational(boolean isOperational) {
		// Scans the content pane first so the button panel is never added twice or removed when
		// absent. Turning the mode either way also hides an open element dialog.
		Container c = getContentPane();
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
		validate();
		if (elementDlg != null) {
			if (elementDlg.isShowing()) {
				elementDlg.setVisible(false);
			}
		}
		isSelfOperational = isOperational;
	}

	public void setSBaseList(ListOf sbaseList) {
		this.sbaseList = sbaseList;
		// Event assignments keep one history entry per element
		if(getParent() instanceof EventDialog) {
			EventDialog evdlg = (EventDialog)this.getParent();
			// One history manager is created per element, each drawing the next action counter
			// from the event dialog. For example, a list of three assignments yields an array of
			// length three whose counters are taken in list order.
			if(sbaseList != null) {
				int sz = (int)sbaseList.size();
				lstHisManager = new ObjectHistoryManager[sz];
				for(int i=0; i < sz; i++) {
					SBase sbase = sbaseList.get(i);
					ObjectHistoryManager his = new ObjectHistoryManager(sbase,sbase, evdlg.givemeNextActionCounter()); 
					lstHisManager[i] = his;
				}
			}
			else {
				lstHisManager = new ObjectHistoryManager[0];
			}
		}
		if (elementDlg != null) {
			// Resets the element dialog to a blank object so it does not keep showing an element
			// of the previous list.
			elementDlg.setNewObject();
			elementDlg.updateDialog();
		}
		updateDialog();
	}

	/**
	 * Replaces the list without rebuilding history managers or refreshing the table.
	 */
	public void setSBaseListDirectly(ListOf sbaseList) {
		this.sbaseList = sbaseList;
	}

	/**
	 * After this the listener list is null, so no method that notifies listeners may be called on
	 * this dialog again.
	 */
	public void releaseAll() {
		sbaseList = null;
		if (elementDlg != null) {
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

	public void disableChildDialog() {
		// Requires an element dialog to have been set.
		elementDlg.setObject(null);
		elementDlg.updateDialog();
	}

	/**
	 * Every button is removed and the visible ones are re-added in constant order, so the order
	 * stays New, Edit, Remove, Clear All, Close whatever order the calls come in. For example,
	 * hiding EDIT_BUTTON gives flags true, false, true, true, true and the panel shows New,
	 * Remove, Clear All, Close. A constant outside 0 to 4 throws after the buttons have already
	 * been removed.
	 */
	public void setButtonVisible(int button_const, boolean isVisible) {
		buttonPanel.remove(newButton);
		buttonPanel.remove(editButton);
		buttonPanel.remove(removeButton);
		buttonPanel.remove(clearButton);
		buttonPanel.remove(closeButton);
		buttonFlag[button_const] = isVisible;
		for (int i = 0; i < SIZE_OF_BUTTONS; i++) {
			if (buttonFlag[i]) {
				if (i == NEW_BUTTON) {
					buttonPanel.add(newButton);
				} else if (i == EDIT_BUTTON) {
					buttonPanel.add(editButton);
				} else if (i == REMOVE_BUTTON) {
					buttonPanel.add(removeButton);
				} else if (i == CLEAR_ALL_BUTTON) {
					buttonPanel.add(clearButton);
				} else if (i == CLOSE_BUTTON) {
					buttonPanel.add(closeButton);
				}
			}
		}
		validate();
		repaint();
	}
	
	public ObjectHistoryManager[] getObjectHistoryManager() {
		return lstHisManager;
	}
	
	/**
	 * Both arrays must be non-empty and of equal length, pairing each removed element with its
	 * table row; otherwise nothing happens.
	 */
	private void removeSelectedRows(int [] index, SBase [] selected) {
		if (index == null || index.length <= 0) {
			return;
		}
		if (selected == null || selected.length <= 0) {
			return;
		}
		if (index.length != selected.length) {
			return;
		}
		for (int i = 0; i < selected.length; i++) {
			// Record the removal in the event dialog's history
			if(this.getParent() instanceof EventDialog) {
				if(sbaseList == null) {
					sbaseList = new ListOf();
				}
				EventDialog evdlg = (EventDialog)this.getParent();
				// Records each removal as a transition from the element to null under a new action
				// counter.
				ObjectHistoryManager.updateNewstHisData(this.lstHisManager,selected[i],null, evdlg.givemeNextActionCounter());
				
			}
			LibSBMLUtil.removeSBase(selected[i], sbaseList);
		}
		
		// If the list is now empty, the element dialog is always cleared and hidden. If elements
		// remain, it is cleared only under an EventDialog and only when its backed-up assignment
		// has the same variable as a removed one; otherwise it is left alone.
		if (elementDlg != null) {
			boolean bUpdateChildDlg = false;
			if(this.sbaseList != null && this.sbaseList.size()>0) {
				// Reset the child dialog only if it shows one of the removed assignments
				if(this.getParent() instanceof EventDialog) {
					EventAssignment bakEvasInDlg = (EventAssignment)elementDlg.getObjectBak();
					if(bakEvasInDlg != null) {
						for (int i = 0; i < selected.length; i++) {
							EventAssignment evasInLstDlg = (EventAssignment)selected[i]; 
							if(evasInLstDlg.getVariable().equals(bakEvasInDlg.getVariable())) {
								bUpdateChildDlg = true;
								break;
							}
						}
					}
				}
			}
			else {
				bUpdateChildDlg = true;
			}
			
			if(bUpdateChildDlg) {
				elementDlg.setObject(null);
				elementDlg.updateDialog();
				elementDlg.setVisible(false);
			}
		}
		// Under an EventDialog the parent is marked edited and the method returns before list
		// listeners are notified.
		if(this.getParent() instanceof EventDialog) {
			((EventDialog)this.getParent()).someFieldIsEdited();
			updateDialog();
			return;
		}
		updateDialog();

		// A copy of the listener list is iterated so that a listener may register or unregister
		// during the callback.
		Vector list = (Vector)listeners.clone();
		for (int i = 0; i < list.size(); i++) {
			SBaseListDialogListener listener = (SBaseListDialogListener)list.elementAt(i);
			listener.elementsRemoved(selected, index);
		}
	}

	/**
	 * Receives results from the element dialog.
	 */
	private class MySBaseDialogListener implements SBaseDialogListener {
		public void objectCreated(SBase sbase) {
			if (sbase == null) {
				return;
			}
			if (Preference.isDebug) {
	System.out.println("objectCreated = " + sbase);
			}
			// Only species, units and event assignments are appended; appendAndOwn gives the list
			// ownership of the object. Listeners are still notified for other types.
			if (sbase instanceof Species) {
				sbaseList.appendAndOwn((Species)sbase);
			} else if (sbase instanceof Unit) {
				sbaseList.appendAndOwn((Unit)sbase);
			} else if (sbase instanceof EventAssignment) {
				sbaseList.appendAndOwn((EventAssignment)sbase);
			}
			updateDialog();
			// In mode 1 the element dialog closes after each save, unless it holds its own child
			// list, which must stay reachable.
			if (elementDlgMode == 1) {
				if (elementDlg.hasChildListDialog()) {
					//nothing
				} else {
					elementDlg.setVisible(false);
				}
			}

			Vector list = (Vector)listeners.clone();
			for (int i = 0; i < list.size(); i++) {
				SBaseListDialogListener listener = (SBaseListDialogListener)list.elementAt(i);
				listener.elementAdded(sbase);
			}
		}

		public void objectUpdated(SBase sbase, String[] oldValues) {
			if (sbase == null) {
				return;
			}
			// The changed row is not tracked, so every row is repainted; with an empty list the
			// range is 0 to -1.
			listTableModel.fireTableRowsUpdated(0, (int)sbaseList.size()-1);
			if (elementDlgMode == 1) {
				if (elementDlg.hasChildListDialog()) {
					//nothing
				} else {
					elementDlg.setVisible(false);
				}
			}
			Vector list = (Vector)listeners.clone();
			for (int i = 0; i < list.size(); i++) {
				SBaseListDialogListener listener = (SBaseListDialogListener)list.elementAt(i);
				listener.elementUpdated(sbase, oldValues);
			}
		}

		public void dialogCanceled(SBase sbase) {
			elementDlg.setVisible(false);
		}
	}

	/**
	 * Every button except Close is disabled first and then re-enabled step by step. New needs an
	 * element dialog, Clear All needs a non-empty list, Remove needs at least one selected row,
	 * and Edit needs exactly one selected row plus an element dialog. The unit rules may then
	 * disable some of them again.
	 */
	protected void changeButtonsEnability() {
		newButton.setEnabled(false);
		editButton.setEnabled(false);
		removeButton.setEnabled(false);
		clearButton.setEnabled(false);
		closeButton.setEnabled(true);

		if (sbaseList == null) {
			return;
		}
		if (elementDlg != null) {
			newButton.setEnabled(true);
		}
		if (sbaseList.size() > 0) {
			clearButton.setEnabled(true);
			int [] index = table.getSelectedRows();
			if (index.length > 0) {
				removeButton.setEnabled(true);
				if (elementDlg != null) {
					if (index.length == 1) {
						editButton.setEnabled(true);
					}
				}
			}
		}
		changeButtonEnabilityForUnit();
	}

	/**
	 * Acts only while the element dialog is showing: exactly one selected row loads that element,
	 * while zero or several rows clear it.
	 */
	protected void changeElementDialogEnability() {
		int [] index = table.getSelectedRows();
		if (elementDlg != null) {
			if (elementDlg.isShowing()) {
				if (index.length != 1) {
					elementDlg.setObject(null);
					elementDlg.updateDialog();
				} else {
					elementDlg.setObject(getLastSelectedElement());
					elementDlg.updateDialog();
				}
			}
		}
	}

	protected void updateChildDialog() {
		if (elementDlg != null) {
			elementDlg.updateDialog();
		}
	}

	private void showElementDialog() {
		if (elementDlg != null) {
			// The element dialog is positioned only on its first showing: centred horizontally
			// over this dialog, aligned with its top edge and clamped to the screen origin. For
			// example, at x 100 with width 450 and an element dialog 300 wide, x becomes 100 + 75
			// = 175. Later showings keep wherever the user moved it.
			if (isFirstShowing) {
				Point p = this.getLocation();
				Dimension mysize = this.getSize();
				Dimension dlgsize = elementDlg.getSize();
				int x = p.x + (mysize.width - dlgsize.width)/2;
				int y = this.getLocation().y;
				if (x < 0) {
					x = 0;
				}
				if (y < 0) {
					y = 0;
				}
				elementDlg.setLocation(x, y);
				isFirstShowing = false;
			}
			elementDlg.show();
		}
	}

	private void newButton_actionPerformed() {
		if (sbaseList == null) {
			return;
		}
		if (elementDlg == null) {
			return;
		}
		// The selection is cleared before the element dialog receives a fresh object, so no row
		// stays selected while a new element is entered.
		table.clearSelection();
		elementDlg.setNewObject();
		elementDlg.updateDialog();
		showElementDialog();
	}

	private void editButton_actionPerformed() {
		if (sbaseList == null) {
			return;
		}
		if (elementDlg == null) {
			return;
		}
		SBase[] selected = getSelectedElements();
		// Edit acts only on a single selection; with zero or several rows it does nothing.
		if (selected.length==1) {
			if (elementDlg != null) {
				elementDlg.setObject(selected[0]);
				elementDlg.updateDialog();
				showElementDialog();
			}
		}
	}

	protected void removeButton_actionPerformed() {
		if (sbaseList == null) {
			return;
		}
		
		// Units in use elsewhere in the model must be confirmed before removal
		String strSId = "";
		// The current model is looked up even when the parent is not a unit definition dialog.
		SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		if(this.getParent() instanceof UnitDefinitionDialog) {
			UnitDefinitionDialog unitDefinitionDialog = (UnitDefinitionDialog)this.getParent();
			if(unitDefinitionDialog.editingSBase != null) {
				strSId = unitDefinitionDialog.editingSBase.getId();
			}
			// The unit definition dialog is asked to confirm the removal for the definition being
			// edited; a refusal aborts before anything is removed.
			if (!UnitDefinitionDialog.beSureToChangeAllOtherSBasesUsedTheUnits(sbModel, strSId, "", 0, "remove")) {
				return;
			}
		}
		
		int [] index = table.getSelectedRows();
		SBase [] selected = getSelectedElements();
		removeSelectedRows(index, selected);
	}

	private void clearButton_actionPerformed() {
		if (sbaseList == null) {
			return;
		}
		
		String strSId = "";
		SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		if(this.getParent() instanceof UnitDefinitionDialog) {
			UnitDefinitionDialog unitDefinitionDialog = (UnitDefinitionDialog)this.getParent();
			if(unitDefinitionDialog.editingSBase != null) {
				strSId = unitDefinitionDialog.editingSBase.getId();
			}
			if (!UnitDefinitionDialog.beSureToChangeAllOtherSBasesUsedTheUnits(sbModel, strSId, "", 0, "remove")) {
				return;
			}
		}
		
		
		// Every element is removed, paired with its row index 0 to n-1; for three elements the
		// indices are 0, 1 and 2.
		SBase [] removed = LibSBMLUtil.toArray(sbaseList);
		int [] index = new int[removed.length];
		for (int i = 0; i < index.length; i++) {
			index[i] = i;
		}
		removeSelectedRows(index, removed);
	}

	/**
	 * Only notifies listeners; the dialog does not hide itself.
	 */
	private void closeButton_actionPerformed() {
		if (sbaseList == null) {
			return;
		}
		Vector list = (Vector)listeners.clone();
		for (int i = 0; i < list.size(); i++) {
			SBaseListDialogListener listener = (SBaseListDialogListener)list.elementAt(i);
			listener.dialogClosed();
		}
	}

	private void initButtonFlag() {
		for (int i = 0; i < SIZE_OF_BUTTONS; i++) {
			buttonFlag[i] = true;
		}
	}

	/**
	 * Columns come from the sample object. For units, the offset column is hidden and left out of
	 * the width total.
	 */
	protected void initTableModel(SBase sbase) {
		if (sbase == null) {
			return;
		}
		String[] columnNames = LibSBMLUtil.fieldShortNames(sbase);
		int[]    columnSizes = LibSBMLUtil.fieldColumnSizes(sbase);

		listTableModel = new MyTableModel(columnNames);
		table.setModel(listTableModel);

		try {
			int dialog_witdh = 0;
			for (int i = 0; i < columnSizes.length; i++) {
				TableColumn column = table.getColumnModel().getColumn(i);
				if(sbase instanceof Unit){
					if("offset".equals(column.getHeaderValue())){
						LibSBMLUtil.hideTableColumn(column);
					} else {
						column.setPreferredWidth(columnSizes[i]);
						dialog_witdh += columnSizes[i];
					}
				} else {
					column.setPreferredWidth(columnSizes[i]);
					dialog_witdh += columnSizes[i];
				}
			}
			validate();
		} catch (ArrayIndexOutOfBoundsException e) {
			DebugPrinter.println(1, e.getMessage());
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Table row i is taken as list element i, so rows must stay in list order. A press below the
	 * last row gives -1 and is ignored.
	 */
	public void mousePressed(MouseEvent e) {
		int pressedRow = table.rowAtPoint(e.getPoint());
		if (pressedRow >= 0) {
			SBase sb = (SBase)(sbaseList.get(pressedRow));

			Vector list = (Vector)listeners.clone();
			for (int i = 0; i < list.size(); i++) {
				SBaseListDialogListener listener = (SBaseListDialogListener)list.elementAt(i);
				listener.elementMousePressed(sb);
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
	}


	/**
	 * Skipped while the parent is creating a new definition or has none. Edit is never changed
	 * here.
	 */
	private void changeButtonEnabilityForUnit(){
		if(this.getParent() instanceof UnitDefinitionDialog) {
			UnitDefinitionDialog unitDefinitionDialog = (UnitDefinitionDialog)this.getParent();
			if(unitDefinitionDialog.isNewObject == true) {
				return;
			}
			if(unitDefinitionDialog.editingSBase == null) {
				return;
			}
			String strSId = unitDefinitionDialog.editingSBase.getId();
			// Built-in unit definitions cannot be modified
			if("substance".equals(strSId) || "volume".equals(strSId) || "area".equals(strSId) ||
			    "length".equals(strSId) || "time".equals(strSId)) {
				// The built-in ids substance, volume, area, length and time lock New, Remove and
				// Clear All.
				newButton.setEnabled(false);
				removeButton.setEnabled(false);
				clearButton.setEnabled(false);
			}
			else {
				SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
				if(sbModel == null) {
					return;
				}
				// For any other id, these buttons are disabled when the "init" check fails for the
				// current model; a missing model leaves them unchanged.
				if(!UnitDefinitionDialog.beSureToChangeAllOtherSBasesUsedTheUnits(sbModel, strSId, "", 0, "init")) {
					newButton.setEnabled(false);
					removeButton.setEnabled(false);
					clearButton.setEnabled(false);
				}
			}
		}
	}
	
} // End of class ListDialog.
