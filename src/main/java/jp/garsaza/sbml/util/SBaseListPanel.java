/*
 * Abstract Swing panel that shows an SBML ListOf as a JTable and keeps its selection in step with
 * the rest of the editor. Subclasses build the table, the MyTableModel and the listeners, and put
 * the list in sbaseList. MyTableModel reads cells from sbaseList, or from model-level protein,
 * gene and RNA objects, through LibSBMLUtil. MyListSelectionListener passes row selections on to
 * the registered SBaseListPanelListeners. The selectElement overloads set valuechanged_skip so
 * that selecting rows from code does not notify listeners more than intended, and they restore the
 * fromTreeEvent and fromCanvasEvent flags that the listener clears. getListAsCSV builds a CSV
 * export of the checked columns, with notes and MIRIAM triples.
 */
package jp.garsaza.sbml.util;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MainWindowAccess;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.sbml.MiriamDefinition;
import jp.garsaza.sbml.MiriamSubDefinition;
import jp.garsaza.sbml.Notes;

import net.sourceforge.jeuclid.util.ResourceEntityResolver;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.ListOfCompartmentTypes;
import org.sbml.libsbml.ListOfConstraints;
import org.sbml.libsbml.ListOfEvents;
import org.sbml.libsbml.ListOfFunctionDefinitions;
import org.sbml.libsbml.ListOfInitialAssignments;
import org.sbml.libsbml.ListOfParameters;
import org.sbml.libsbml.ListOfRules;
import org.sbml.libsbml.ListOfSpecies;
import org.sbml.libsbml.ListOfSpeciesTypes;
import org.sbml.libsbml.ListOfUnitDefinitions;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SimpleSpeciesReference;
import org.sbml.libsbml.Species;

/**
 * element list panel
 */
public abstract class SBaseListPanel extends JPanel implements Observer {

	/**
	 * List shown in the table; while null the model reports zero rows, getSelectedElements returns
	 * an empty array and getLastSelectedElement returns null.
	 */
	protected ListOf sbaseList = null;

	/**
	 * Starts as MODE_EACH_MODAL; subclasses change it through setElementDialogMode.
	 */
	protected int elementDlgMode = MODE_EACH_MODAL;

	/**
	 * Holds SBaseListPanelListener objects; addSBaseListPanelListener rejects entries equal to one
	 * already present, and valueChanged iterates over a clone so a listener may unregister during
	 * notification.
	 */
	protected Vector listeners = new Vector();

	/**
	 * Together with MyKeyListener.isDeleteKeyEnabled, gates removal by Delete or Backspace; it
	 * alone gates the R-key refresh.
	 */
	protected boolean isSelfOperational = true;

	protected MyListSelectionListener selectionListener;

	protected MyKeyListener keyListener;

	protected MyTableModel listTableModel;

	protected JTable table = null;

	protected static final Insets buttonInsets = new Insets(0, 4, 0, 4);

	/**
	 * Per-column editability indexed by column; when editable1 is also set, the row's column-0
	 * type chooses the array in isCellEditable.
	 */
	protected boolean[] editable = null;

	// Rate,Algebraic,Assignment

	protected boolean[] editable1 = null;

	protected boolean[] editable2 = null;

	protected boolean[] editable3 = null;

	/**
	 * Set when Shift is pressed and cleared by the release of any key.
	 */
	protected boolean shiftPressed = false;

	/**
	 * When true, valueChanged notifies listeners even while the selection is still adjusting, then
	 * resets it.
	 */
	protected boolean tableedited = false;

	protected MainWindowAccess mainwindowaccess = null;

	/**
	 * When true, valueChanged skips listeners whose toString contains "MainWindow"; it is cleared
	 * at the end of every valueChanged call that is not skipped.
	 */
	protected boolean fromTreeEvent = false;

	/**
	 * When true, valueChanged skips listeners whose toString contains "SBModelHighlighter";
	 * cleared like fromTreeEvent.
	 */
	protected boolean fromCanvasEvent = false;

	/**
	 * While true, valueChanged returns at once, so rows can be selected from code without
	 * notifying listeners.
	 */
	private boolean valuechanged_skip = false;

	/**
	 * While true, isCellEditable returns false for every cell.
	 */
	protected boolean isDialogVisiable = false;

	/**
	 * Owner of the listed elements; for species-reference panels the table model casts it to
	 * Reaction.
	 */
	private SBase parentSBase;

	protected boolean bCanRespond = true;

	/**
	 * Filled by the constructor with one item; showing it is left to doActionOfShowPopupMenu
	 * overrides.
	 */
	protected JPopupMenu popupMenu = new JPopupMenu();

	private static final String strEditingMiriamInfo = "Edit MIRIAM Info";

	public static final int MODE_EACH_MODAL = 1;

	public static final int MODE_EACH_NONMODAL = 2;

	private static final int MODE_MULTI_NONMODAL = 3;

	/**
	 * The panel name constants are compared with getName() to choose the data source in
	 * MyTableModel.getValueAt and the MIRIAM handling in doChangeTabbedPane.
	 */
	public static final String PROTEINS = "Proteins";

	public static final String GENES = "Genes";

	public static final String RNAs = "RNAs";

	public static final String ASRNAS = "asRNAs";

	private static final String SP_RF_DIALOG = "SpeciesReferenceDialog";

	private static final String MD_RF_DIALOG = "ModifierSpeciesReferenceDialog";

	/**
	 * ListOfと関係なくインスタンス化
	 * 
	 */
	protected SBaseListPanel() {
		// The single menu item calls doActionOfEditingMiriamInfo, which is empty here, so a
		// subclass must override it to give the item an effect.
		JMenuItem menuItem = new JMenuItem(strEditingMiriamInfo);
		EditingMiriamInfoAction editingMiriamInfoAction = new EditingMiriamInfoAction();
		menuItem.addActionListener(editingMiriamInfoAction);
		popupMenu.add(menuItem);
	}

	public void setMainWindowAccess(MainWindowAccess mainwindowaccess) {
		this.mainwindowaccess = mainwindowaccess;
	}

	public void setFromTreeEvent(boolean flg) {
		this.fromTreeEvent = flg;
	}

	public void setSkipflg(boolean val) {
		valuechanged_skip = val;
	}

	public void setFromCanvasEvent(boolean flg) {
		this.fromCanvasEvent = flg;
	}

	public void setEditableInfo(boolean[] editable) {
		this.editable = editable;

	}

	public void setEditableInfo(boolean[] editable, boolean[] editable1,
			boolean[] editable2, boolean[] editable3) {
		this.editable = editable;
		this.editable1 = editable1;
		this.editable2 = editable2;
		this.editable3 = editable3;

	}

	/**
	 * A null sample leaves the table model as it is; otherwise the model is rebuilt from the
	 * sample before the buttons are refreshed, so that they reflect the new columns.
	 */
	public void setElementSample(SBase sample) {
		if (sample == null)
			return;

		initTableModel(sample);
		changeButtonsEnability();
	}

	/**
	 * Release SBaseList object when SBaseListPanel is detached.
	 */
	public void releaseSBaseList() {
		sbaseList = null;
	}

	/**
	 * return SBaseList object
	 * 
	 * @return a SBaseList object
	 */
	public ListOf getSBaseList() {
		return sbaseList;
	}

	/**
	 * @return last selected element
	 */
	public SBase getLastSelectedElement() {
		// JTable.getSelectedRow returns the lowest selected view index, or -1 when nothing is
		// selected; both -1 and an index past the list size yield null.
		if (sbaseList == null)
			return null;

		int i = table.getSelectedRow();
		if (i < 0 || i >= sbaseList.size())
			return null;

		return (SBase) sbaseList.get(i);
	}

	/**
	 * @return selected elements
	 */
	public SBase[] getSelectedElements() {
		if (sbaseList == null) {
			SBase[] array = {};
			return array;
		}

		// View rows are used directly as list indices, which holds only while the table is neither
		// sorted nor filtered.
		int[] cnt = table.getSelectedRows();
		SBase[] array = new SBase[cnt.length];
		int index;

		for (int i = 0; i < cnt.length; i++) {
			index = cnt[i];
			array[i] = (SBase) sbaseList.get(index);
		}

		return array;
	}

	public void updateDialog() {
		try {
			// While the model reports that species IDs are being reconfirmed, the refresh is
			// skipped; any exception while fetching the model is swallowed and the refresh goes
			// on.
			SBModel sbModel = MainWindow.getLastInstance().getCurrentModel()
					.getSBModel();
			if (sbModel != null) {
				if (sbModel.isprivateReconfirmSpeciesIDinProcessing()) {
					return;
				}
			}
		} catch (Exception myerr) {
			// do nothing
		}

		if (listTableModel == null)
			return;
		// fireTableDataChanged makes the JTable re-read every row and column count from the model.
		listTableModel.fireTableDataChanged();
		changeButtonsEnability();

		if (this.isShowing()) {
			repaint();
		}
		updateChildDialog();
	}

	/**
	 * 
	 * @param indices
	 */
	public void selectElement(int[] indices) {

		if (indices == null)
			return;

		// The flags are saved first because clearSelection below runs before valuechanged_skip is
		// set, so valueChanged may fire and reset them.
		boolean treeevent = this.fromTreeEvent;
		boolean canvasevent = this.fromCanvasEvent;

		table.clearSelection();
		valuechanged_skip = true;

		int i, idx = 0;

		// find the last valid index
		for (int j = indices.length - 1; j >= 0; j--)
			if (indices[j] >= 0 && indices[j] < table.getRowCount()) {
				idx = j;
				break;
			}

		if (indices.length > 0 && indices[idx] >= 0 && indices[idx] < table.getRowCount()) {
			// Every valid index before idx is added while valuechanged_skip is still true, so none
			// of these additions notifies listeners; invalid ones such as 9 are skipped.
			for (i = 0; i < idx; i++)
				if (indices[i] >= 0 && indices[i] < table.getRowCount()) {

					this.fromTreeEvent = treeevent;
					this.fromCanvasEvent = canvasevent;

					table.addRowSelectionInterval(indices[i], indices[i]);
				}

			this.fromTreeEvent = treeevent;
			this.fromCanvasEvent = canvasevent;

			// Skip is cleared before the final addition, so listeners are notified once, with the
			// whole selection.
			valuechanged_skip = false;

			table.addRowSelectionInterval(indices[idx], indices[idx]);

		}
		// Also reached when no index was valid, so the skip flag never stays set.
		valuechanged_skip = false;
	}

	/**
	 * clear selection of elements.
	 */
	public void clearSelectElement() {
		table.clearSelection();
	}

	/**
	 * 
	 * @param row
	 * @param col
	 * @return a value
	 */
	public Object getValueAt(int row, int col) {

		return table.getValueAt(row, col);

	}

	/**
	 * get value
	 * 
	 * @param row
	 * @param label
	 * @return
	 */
	public Object getValueAt(int row, String label) {

		int column;
		JTableHeader header = table.getTableHeader();
		TableColumnModel columnmodel = header.getColumnModel();
		// getColumnIndex matches column identifiers and throws IllegalArgumentException when none
		// matches; getListAsCSV catches that for panels without an "id", "class" or "type" column.
		column = columnmodel.getColumnIndex(label);
		return table.getValueAt(row, column);
	}

	/**
	 * 
	 * @return column count
	 */
	public int getColumnCount() {

		return table.getColumnCount();

	}

	public int getRowCount() {

		return table.getRowCount();

	}

	public void setParentSBase(SBase parentSBase) {
		this.parentSBase = parentSBase;
	}

	public SBase getParentSBase() {

		return parentSBase;
	}

	/**
	 * @return element dialog
	 */
	abstract public SBaseDialog getElementDialog();

	abstract public SBaseDialog getElementDialog(int row);

	abstract public void setElementDialog(SBaseDialog dialog);

	abstract public void setElementDialog(SBaseDialog elementDialog, int row);

	/**
	 * set mode of element dialog.
	 * 
	 * @param mode
	 */
	abstract public void setElementDialogMode(int mode);

	abstract public void setSelfOperational(boolean sself);

	abstract public void setSBaseList(ListOf sl);

	abstract public void releaseAll();

	abstract public void disableChildDialog();

	abstract public void setButtonVisible(int index, boolean isVisible);

	public void enableDeleteKey(boolean isDeleteKeyEnabled) {
		// keyListener must already be created by the subclass, or this throws
		// NullPointerException.
		keyListener.isDeleteKeyEnabled = isDeleteKeyEnabled;
	}

	abstract public void valueSettedToCell(Object value, int row, int column);

	abstract protected void changeButtonsEnability();

	abstract protected void changeElementDialogEnability();

	abstract protected void updateChildDialog();

	abstract protected void removeButton_actionPerformed();

	abstract protected void initTableModel(SBase sample);

	/**
	 * Backspace or Delete removes the selection, B toggles the self-operational mode, R refreshes,
	 * and releasing any key ends multi-selection mode.
	 */
	protected class MyKeyListener extends KeyAdapter {

		boolean isDeleteKeyEnabled;

		boolean isButtonsVisible;

		protected MyKeyListener() {
			// Copies isSelfOperational only at creation; keyPressed checks both flags, so both
			// must be true for removal.
			isDeleteKeyEnabled = isSelfOperational;
			isButtonsVisible = true;
		}

		public void keyPressed(KeyEvent e) {

			if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE
					|| e.getKeyCode() == KeyEvent.VK_DELETE) {
				if (isSelfOperational && isDeleteKeyEnabled) {
					removeButton_actionPerformed();
				}
			}
			if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
				shiftPressed = true;
			}
			if (e.getKeyCode() == KeyEvent.VK_B) {
				if (isButtonsVisible) {
					setSelfOperational(false);
				} else {
					setSelfOperational(true);
				}
				// isButtonsVisible starts true, so the first B turns self-operation off and the
				// next B turns it back on.
				isButtonsVisible = !isButtonsVisible;
			}
			if (e.getKeyCode() == KeyEvent.VK_R) {
				if (isSelfOperational) {
					updateDialog();
				}
			}
		}

		public void keyReleased(KeyEvent keyevent) {
			shiftPressed = false;

			// mainwindowaccess must be set through setMainWindowAccess before any key is released.
			mainwindowaccess.setMultiSelectionMode(false);
		}

	}

	protected class MyListSelectionListener implements ListSelectionListener {

		/**
		 * Records whether the last notification carried a selection, so elementsDeselected is sent
		 * once per change to an empty selection and not on repeated empty selections.
		 */
		boolean hasLastSelected = false;

		public void valueChanged(ListSelectionEvent e) {
			if (valuechanged_skip)
				return;

			SBase[] selected = getSelectedElements();

			// Parameter lists are handled first: a multi-row selection clears the model's panel
			// selection and returns without notifying listeners, and an empty selection runs the
			// kinetic-law hook instead.
			if (sbaseList instanceof ListOfParameters) {
				if (table == null)
					return;
				if (table.getSelectedRows() == null)
					return;
				if (table.getSelectedRows().length > 1) {
					SBModel sbModel = MainWindow.getLastInstance()
							.getCurrentModel().getSBModel();
					sbModel.panelchange(null, true);
					if (selected.length >= 1) {
						changeButtonsEnability();
						if (selected.length > 1)
							((ListPanel) SBaseListPanel.this).elementDlg.cancelDialog();
						else
							changeElementDialogEnability();
					}

					return;
				} else if (selected.length == 0) {
					changeButtonsEnability();
					changeElementDialogEnability();
					SelectionChanged();
					return;
				}
			}

			if (selected.length > 1) {
				// For these eight definition-type lists a multi-selection clears the model's panel
				// selection; for other lists it clears the MIRIAM panel.
				if ((sbaseList instanceof ListOfFunctionDefinitions)
						|| (sbaseList instanceof ListOfUnitDefinitions)
						|| (sbaseList instanceof ListOfRules)
						|| (sbaseList instanceof ListOfEvents)
						|| (sbaseList instanceof ListOfSpeciesTypes)
						|| (sbaseList instanceof ListOfCompartmentTypes)
						|| (sbaseList instanceof ListOfInitialAssignments)
						|| (sbaseList instanceof ListOfConstraints)) {
					SBModel sbModel = MainWindow.getLastInstance()
							.getCurrentModel().getSBModel();
					sbModel.panelchange(null, true);
				} else {
					MainWindow.getMiriamMainPanel().setDialogFromObject(null);
				}
				changeButtonsEnability();
				((ListPanel) SBaseListPanel.this).elementDlg.cancelDialog();
			}
			// Listeners are notified only at the end of an adjustment, or right after a table
			// edit, so a drag selection sends one notification.
			if (!e.getValueIsAdjusting() || tableedited) {
				tableedited = false;
				changeButtonsEnability();
				changeElementDialogEnability();

				Vector list = (Vector) listeners.clone();

				for (int i = 0; i < list.size(); i++) {
					SBaseListPanelListener listener = (SBaseListPanelListener) list
							.elementAt(i);
					String string = listener.toString();
					if (fromCanvasEvent && string.indexOf("SBModelHighlighter") != -1)
						continue;
					if (fromTreeEvent && string.indexOf("MainWindow") != -1)
						continue;
					if (selected.length > 0) {
						listener.elementsSelected(selected);
					} else if (hasLastSelected) {
						listener.elementsDeselected();
					}
				}
				hasLastSelected = !(selected.length == 0);
			}

			fromCanvasEvent = false;
			fromTreeEvent = false;
		}

	}

	/**
	 * Table model whose row count follows sbaseList; cells come from LibSBMLUtil, chosen by the
	 * parent panel's name, and edits go to valueSettedToCell.
	 */
	protected class MyTableModel extends AbstractTableModel {

		String[] columnNames;

		ListPanel parent;

		/**
		 * Only the three-argument constructor supplies a stylesheet Source and builds the
		 * transformer and parser from it.
		 */
		Source source;

		Transformer transformer;

		DocumentBuilder parser;

		/**
		 * 
		 * 
		 * @param columnNames
		 */
		MyTableModel(String[] columnNames) {
			this.columnNames = columnNames;
		}

		/**
		 * 
		 * 
		 * @param columnNames
		 * @param parent
		 */
		MyTableModel(String[] columnNames, ListPanel parent) {
			this.columnNames = columnNames;
			this.parent = parent;
		}

		/**
		 * 
		 * 
		 * @param columnNames
		 * @param parent
		 * @param source
		 */
		MyTableModel(String[] columnNames, ListPanel parent, Source source) {
			this(columnNames, parent);
			this.source = source;
			initMyTableModel();
		}

		void initMyTableModel() {
			// Any failure here is swallowed, leaving transformer or parser null.
			try {
				transformer = TransformerFactory.newInstance().newTransformer(
						source);
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
						.newInstance();
				parser = documentBuilderFactory.newDocumentBuilder();
				parser.setEntityResolver(new ResourceEntityResolver());
			} catch (Exception e) {
				e.getStackTrace();
			}
		}

		public Object getValueAt(int row, int col) {
			if (sbaseList == null) {
				return null;
			}

			SBModel sbModel = null;
			// sbModel stays null when no main window exists; the protein, gene and RNA branches
			// below then need a model.
			if (MainWindow.getLastInstance() != null) {
				sbModel = MainWindow.getLastInstance().getCurrentModel()
						.getSBModel();
			}

			Protein protein = null;
			Gene gene = null;
			RNA rna = null;
			AntiSenseRNA asRNA = null;

			Species target = null;
			SimpleSpeciesReference spd = null;
			Reaction reaction = null;

			if (parent != null && parent.getName() != null) {
				if (parent.getName().equals(PROTEINS)) {
					// For these four panels each row is a Species whose id looks up the matching
					// model-level object; LibSBMLUtil.toStrings gives one string per column,
					// indexed by col.
					target = (Species) sbaseList.get(row);
					protein = sbModel.getProtein(target.getId());
					return (LibSBMLUtil.toStrings(protein))[col];
				} else if (parent.getName().equals(GENES)) {
					target = (Species) sbaseList.get(row);
					gene = sbModel.getGene(target.getId());
					return (LibSBMLUtil.toStrings(gene))[col];
				} else if (parent.getName().equals(RNAs)) {
					target = (Species) sbaseList.get(row);
					rna = sbModel.getRNA(target.getId());
					return (LibSBMLUtil.toStrings(rna))[col];
				} else if (parent.getName().equals(ASRNAS)) {
					target = (Species) sbaseList.get(row);
					asRNA = sbModel.getAntiSenseRNA(target.getId());
					return (LibSBMLUtil.toStrings(asRNA))[col];
				} else if (parent.getName().equals(SP_RF_DIALOG)) {
					spd = (SimpleSpeciesReference) sbaseList.get(row);
					reaction = (Reaction) parent.getParentSBase();
					// The dialog's type_2 decides whether the row is formatted as a reactant or as
					// a product; modifier references pass null instead.
					if (((SpeciesReferenceDialog) parent.getElementDialog())
							.getType_2().equals("Reactants")) {
						return (LibSBMLUtil.toStrings(reaction, spd,
								"Reactants", row))[col];
					}
					return (LibSBMLUtil.toStrings(reaction, spd,
							"Products", row))[col];
				} else if (parent.getName().equals(MD_RF_DIALOG)) {
					spd = (SimpleSpeciesReference) sbaseList.get(row);
					reaction = (Reaction) parent.getParentSBase();
					return (LibSBMLUtil.toStrings(reaction, spd, null, row))[col];
				}
			}
			// Panels with no name, or with any other name, read the cell straight from the list.
			return LibSBMLUtil.getListOfValueAt(sbaseList, row, col);
		}

		/**
		 * 
		 * 
		 * @return count of column
		 */
		public int getColumnCount() {
			return columnNames.length;
		}

		/**
		 * 
		 * 
		 * @return count of row
		 */
		public int getRowCount() {
			if (sbaseList == null)
				return 0;
			return (int) sbaseList.size();
		}

		public String getColumnName(int col) {

			return columnNames[col];

		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			valueSettedToCell(value, rowIndex, columnIndex);
		}

		public boolean isCellEditable(int row, int column) {

			if (isDialogVisiable) {
				return false;
			}
			if (editable != null) {
				// With only editable set, every row uses it; with editable1 set, column 0 holds
				// the rule type: "Algebraic" uses editable, "Assignment" uses editable1 and "Rate"
				// uses editable2.
				if (editable1 == null) {
					return editable[column];
				} else {
					boolean[] info = null;
					String type = (String) table.getValueAt(row, 0);

					if (type.equals("Algebraic")) {
						info = editable;
					} else if (type.equals("Assignment")) {
						info = editable1;
					} else if (type.equals("Rate")) {
						info = editable2;
					}

					return info[column];
				}

			} else {
				return false;
			}
		}

	}

	public void addSBaseListPanelListener(SBaseListPanelListener l) {
		// Synchronizing on the Vector makes the duplicate check and the add a single step with
		// respect to other callers that lock it.
		synchronized (listeners) {
			boolean exists = false;

			for (int i = 0; i < listeners.size(); i++) {
				SBaseListPanelListener listener = (SBaseListPanelListener) listeners
						.elementAt(i);
				if (listener.equals(l)) {
					exists = true;
					break;
				}
			}
			if (!exists)
				listeners.add(l);
		}
	}

	public void removeSBaseListPanelListener(SBaseListPanelListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public int getSelectedRowCount() {
		return table.getSelectedRowCount();
	}

	/**
	 * get selected row
	 * 
	 * @return
	 */
	public int getSelectedRow() {
		return table.getSelectedRow();
	}

	/**
	 * Get a list as CSV.
	 * 
	 * @param listOfCheckBoxes
	 * @return
	 * @throws IOException
	 */
	public StringBuffer getListAsCSV(ArrayList listOfCheckBoxes)
			throws IOException {

		// Needs a current model, since notes for proteins, genes and RNAs are looked up in it.
		SBModel sbModel = MainWindow.getLastInstance().getCurrentModel()
				.getSBModel();
		TableModel tmodel = table.getModel();

		String csvhead = "";
		Vector csvdatalines = new Vector();

		JCheckBox jcheck;
		boolean outputMiriam = false;

		int checknum = 0;

		// 出力するカラムの総数を取得
		for (int j = 0; j < listOfCheckBoxes.size(); j++) {
			jcheck = (JCheckBox) listOfCheckBoxes.get(j);

			if (jcheck.isSelected()) {
				checknum++;

				// チェックボックス内にMIRIAMがあるかチェック
				if ((jcheck.getText()).equals("MIRIAM"))
					outputMiriam = true;
			}
		}

		// 出力する行数を取得
		int row = tmodel.getRowCount();
		int column = listOfCheckBoxes.size();

		// 出力するCSVデータの一行の中にデータを書いたカラム数
		int selectednum = 0;

		// 先頭行のデータ作成
		for (int j = 0; j < column; j++) {
			jcheck = (JCheckBox) listOfCheckBoxes.get(j);
			if (jcheck.isSelected()) {
				// 二行目以降のデータ出力時（タイトル行以外）にタイトル出力しないのでカラム数をカウント
				selectednum++;

				// 通常のデータorノーツかの判断
				int col = ((AbstractTableModel) tmodel).findColumn(jcheck.getText());
				// findColumn returns -1 for names that are not table columns, which sends "notes"
				// and "MIRIAM" to the else branch; "MIRIAM" adds no text here because its headers
				// are appended later.
				if (col >= 0) {
					csvhead += tmodel.getColumnName(col);
				} else {
					if ("notes".equals(jcheck.getText())) {
						csvhead += "notes";
					} else if ("MIRIAM".equals(jcheck.getText())) {
						// トータルの列カウントに足しこむ時にMIRIAMがカウントされると
						// 「name+MIRIA+miriamの数×3」で一行余計に多い数だけが出力される
					}
				}

				// 最後の列か判断
				if (selectednum >= checknum) {

					// Example: with id, name and MIRIAM checked, the header reaches "id,name," at
					// the last box (MIRIAM), and the trailing comma is cut to give "id,name".
					if (csvhead != null && csvhead.endsWith(",")) {
						csvhead = csvhead
								.substring(0, csvhead.lastIndexOf(","));
					}
					break;
				}
				csvhead = csvhead + ",";
			}
		}

		// MIRIAMを含めた出力データ行の最大列数
		int iMaxCvsDataCols = 0;
		// MIRIAM情報を含むアノテーションを持つSBase一個に見つかった最大のMIRIAM情報数
		int iMaxMiriamInfos = 0;

		String idForFindNotes = "";

		// 残りの行（タイトル以外の行）のデータ作成時、ここまでのデータ作成でわかったカラム数のみ処理すれば良いため、チェック数が最大の行数を変数に入れる
		iMaxCvsDataCols = checknum;

		String strInValidType = "";
		String strInValidColumnName = "";
		Object obj = null;
		for (int i = 0; i < row; i++) {
			Vector onelinedatas = new Vector();

			try {
				obj = null;
				// Species rows whose class is TAG, and reaction rows whose type is
				// DIRECT_SINGLE_LINE, are left out of the export; any exception here, such as a
				// missing column, is swallowed and the row is kept.
				if (this.getName().toLowerCase().equals("species")) {
					strInValidType = "TAG";
					strInValidColumnName = "class";

					obj = this.getValueAt(i, strInValidColumnName);
					if (obj != null) {
						if (obj instanceof String) {
							if (((String) obj).toUpperCase().equals(
									strInValidType.toUpperCase())) {// TAG
								continue;
							}
						}
					}

				} else if (this.getName().toLowerCase().equals("reactions")) {
					strInValidType = "DIRECT_SINGLE_LINE";
					strInValidColumnName = "type";

					obj = this.getValueAt(i, strInValidColumnName);
					if (obj != null) {
						if (obj instanceof String) {
							if (((String) obj).toUpperCase().equals(
									strInValidType.toUpperCase())) {// DIRECT_SINGLE_LINE
								continue;
							}
						}
					}
				}
			} catch (Exception myerr) {
			}

			try {
				// A missing "id" column or a non-string value leaves the id empty, so notes and
				// id-based MIRIAM lookups find nothing for that row.
				idForFindNotes = (String) this.getValueAt(i, "id");
			} catch (Exception myErr) {
				idForFindNotes = "";
			}

			int selectedcount = 0;

			for (int j = 0; j < column; j++) {
				jcheck = (JCheckBox) listOfCheckBoxes.get(j);
				if (jcheck.isSelected()) {
					// 各セルのデータ取得
					selectedcount++;
					// 通常のデータかノーツかの判断
					int col = ((AbstractTableModel) tmodel).findColumn(jcheck.getText());
					if (col >= 0) {
						String field = (String) tmodel.getValueAt(i, col);

						if (field == null) {
							field = "";
						}

						// 各セルのデータ内にカンマが含まれているか判断
						if (field.split(",", -1).length > 1) {
							field = "\"" + field + "\"";
						}

						onelinedatas.add(field);
					} else {
						if ("notes".equals(jcheck.getText())) {

							SBase targetSbase = null;
							String sbaseType = this.getName();

							// The panel name picks the element kind: list panels scan sbaseList
							// for a matching id, while protein, gene and RNA panels ask the model;
							// an element that is not found gives an empty notes cell.
							if (sbaseType
									.equals(ExportCSVEditDialog.listPanel[0])) {
								for (int k = 0; k < sbaseList.size(); k++) {
									if (((Species) sbaseList.get(k)).getId()
											.equals(idForFindNotes)) {
										targetSbase = (Species) sbaseList
												.get(k);
										break;
									}
								}
							} else if (sbaseType
									.equals(ExportCSVEditDialog.listPanel[1])) {
								targetSbase = sbModel.getProtein(idForFindNotes);
							} else if (sbaseType
									.equals(ExportCSVEditDialog.listPanel[2])) {
								targetSbase = sbModel.getGene(idForFindNotes);
							} else if (sbaseType
									.equals(ExportCSVEditDialog.listPanel[3])) {
								targetSbase = sbModel.getRNA(idForFindNotes);
							} else if (sbaseType
									.equals(ExportCSVEditDialog.listPanel[4])) {
								targetSbase = sbModel
										.getAntiSenseRNA(idForFindNotes);
							} else if (sbaseType
									.equals(ExportCSVEditDialog.listPanel[5])) {
								for (int k = 0; k < sbaseList.size(); k++) {
									if (((Reaction) sbaseList.get(k)).getId()
											.equals(idForFindNotes)) {
										targetSbase = (Reaction) sbaseList
												.get(k);
										break;
									}
								}
							} else if (sbaseType
									.equals(ExportCSVEditDialog.listPanel[6])) {
								for (int k = 0; k < sbaseList.size(); k++) {
									if (((Compartment) sbaseList.get(k))
											.getId().equals(idForFindNotes)) {
										targetSbase = (Compartment) sbaseList
												.get(k);
										break;
									}
								}
							}
							String notesString = "";

							if (targetSbase != null) {

								Notes notes = (Notes) LibSBMLUtil.getNotes(
										targetSbase, null);

								notesString = notes.getText();

								// notesString for csv check
								notesString = addQuotation(notesString);

							}
							if (notesString == null) {
								notesString = "";
							}
							onelinedatas.add(notesString);

						} else if ("MIRIAM".equals(jcheck.getText())) {
							// MIRIAM columns are appended at the end of the row
						}
					}

					// 一行のファイル書き込み処理終わりか判断
					if (selectedcount >= selectednum) {
						// 行の処理を終了の前に、Miriamを含む場合、SBaseの情報をonelinedatasに追加
						int iMiriamInfos = 0;

						if (outputMiriam) {
							Vector vecData = null;

							try {
								// Species and parameter rows are looked up by id, other lists by
								// row index; a RuntimeException leaves vecData null, and that row
								// gets no MIRIAM data.
								if ((sbaseList instanceof ListOfSpecies)
										|| (sbaseList instanceof ListOfParameters)) {
									vecData = LibSBMLUtil
											.getMiriamDatasFromAnnotationOfSBase(sbaseList
													.getElementBySId(idForFindNotes));
								} else {
									vecData = LibSBMLUtil
											.getMiriamDatasFromAnnotationOfSBase(sbaseList
													.get(i));
								}
							} catch (RuntimeException myErr) {
								// do nothing
							}

							if ((null != vecData) && (vecData.size() > 0)) {
								for (int t = 0; t < vecData.size(); t++) {

									MiriamDefinition miriamDefinition = (MiriamDefinition) vecData
											.get(t);
									Vector miriamDatas = miriamDefinition
											.getDatas();
									if (null != miriamDatas
											&& miriamDatas.size() > 0) {
										iMiriamInfos += miriamDatas.size();

										// Each data entry adds a relation, datatype, id triple;
										// iMiriamInfos counts triples, and the largest count over
										// all rows sets the header width.
										for (int u = 0; u < miriamDatas.size(); u++) {
											onelinedatas.add(miriamDefinition
													.getRelation());
											MiriamSubDefinition subdata = (MiriamSubDefinition) miriamDatas
													.get(u);
											onelinedatas
													.add(subdata.strDataType);
											onelinedatas.add(subdata.strId);
										}
									}
								}
							}
							if (iMaxMiriamInfos < iMiriamInfos) {
								iMaxMiriamInfos = iMiriamInfos;
							}
						}

						csvdatalines.add(onelinedatas);
						break;
					}
				}
			}
		}

		if (outputMiriam) {
			// The MIRIAM box has no column of its own, so it is subtracted before adding three per
			// triple; for example, id, name and MIRIAM with at most 2 triples gives 3 - 1 + 6 = 8
			// columns.
			iMaxCvsDataCols = iMaxCvsDataCols - 1 + iMaxMiriamInfos * 3;
		}

		StringWriter sw = new StringWriter();
		BufferedWriter bw = new BufferedWriter(sw);

		// ファイルの先頭行の出力
		String strCm = ",";
		// With an empty header, the first MIRIAM group is written without a leading comma.
		if (csvhead == null || csvhead.trim().equals("")) {
			csvhead = "";
			strCm = "";
		}
		// One header group is written for each triple slot, up to the largest count found in any
		// row.
		for (int j = 0; j < iMaxMiriamInfos; j++) {
			csvhead += strCm + "MIRIAM[relation]" + "," + "MIRIAM[datatype]"
					+ "," + "MIRIAM[id]";
			strCm = ",";
		}
		bw.write(csvhead);
		bw.newLine();

		// ファイル先頭行以外の出力
		for (int i = 0; i < csvdatalines.size(); i++) {
			Vector onelinedatas = (Vector) csvdatalines.get(i);
			int j = 0;

			boolean havedata = false;

			if (onelinedatas != null && onelinedatas.size() > 0) {
				havedata = true;

				bw.write((String) onelinedatas.get(j++));
				for (; j < onelinedatas.size(); j++) {
					bw.write("," + (String) onelinedatas.get(j));
				}
			}

			// An empty row writes no first value, so j is advanced to make the padding below
			// produce exactly iMaxCvsDataCols empty fields.
			if (havedata == false) {
				j++;
			}

			// Pads short rows with commas: a row of 2 values when the width is 8 gets 6 more
			// commas, so every line has the same number of fields.
			for (; j < iMaxCvsDataCols; j++) {
				bw.write(",");
			}

			bw.newLine();
		}

		bw.flush();

		return sw.getBuffer();
	}

	/**
	 * Returns the notes text as a CSV field, checking the original char array for double quotes
	 * and for newlines or commas.
	 */
	private String addQuotation(String notesString) {
		char[] notesStrings = notesString.toCharArray();
		char tempChar;
		boolean flg = false;
		boolean n = false;
		char doubleQuotation = '\"';
		char enter = '\n';
		int offset = 0;

		boolean doubleQuotationInclued = false;
		boolean enterInclued = false;

		for (int j = 0; j < notesStrings.length; j++) {
			tempChar = notesStrings[j];
			if (tempChar == doubleQuotation) {
				doubleQuotationInclued = true;
			} else if (tempChar == enter || tempChar == ',') {
				enterInclued = true;
			}
		}

		// Text with quotes but no newline or comma comes back unchanged; only text with a newline
		// or a comma is wrapped in quotes.
		if (!doubleQuotationInclued && !enterInclued) {
			return notesString;
		} else if (doubleQuotationInclued && !enterInclued) {
			return notesString;
		} else if (!doubleQuotationInclued && enterInclued) {
			notesString = doubleQuotation + notesString + doubleQuotation;
			return notesString;
		} else {
			// Both quotes and newlines or commas are present, so each quote is doubled for CSV and
			// the whole text is wrapped in quotes. offset counts the quotes already inserted,
			// because every insertion shifts later positions in notesString against the unchanged
			// char array.
			for (int j = 0; j < notesStrings.length; j++) {
				tempChar = notesStrings[j];
				if (tempChar == doubleQuotation) {
					// flg alternates between quotes: the first quote of a pair gets its extra
					// quote inserted before it, and the second after it, so each quote ends up
					// doubled either way; for example, a"b", becomes "a""b"",".
					if (!flg) {
						notesString = StringTool.insertString(notesString,
								"\"", j + offset);
						flg = true;
					} else {
						notesString = StringTool.insertString(notesString,
								"\"", j + 1 + offset);
						flg = false;
					}
					offset++;
				} else if (tempChar == enter || tempChar == ',') {
					n = true;
				}
			}
			if (n) {
				notesString = "\"" + notesString + "\"";
			}
		}

		return notesString;
	}

	public abstract void showElementDialog(SBase sbase);

	/**
	 * Matches rows by the column named "id", ignoring case, or by column 0 when no such column
	 * exists; each element is cast to Species, and every row whose id matches one of them is
	 * added.
	 */
	public void selectElement(Object[] sbase) {

		boolean treeevent = this.fromTreeEvent;
		boolean canvasevent = this.fromCanvasEvent;

		table.clearSelection();
		// Skip stays on for every addition, so listeners are not notified; only the element
		// dialog's enabled state is refreshed afterwards.
		valuechanged_skip = true;

		int columnindex = 0;
		for (int icol = 0; icol < table.getColumnCount(); icol++) {
			if (table.getColumnName(icol).compareToIgnoreCase("id") == 0) {
				columnindex = icol;
				break;
			}
		}

		for (int i = 0; i < table.getRowCount(); i++) {

			for (int j = 0; j < sbase.length; j++) {
				if (table.getValueAt(i, columnindex).toString()
						.compareToIgnoreCase(((Species) sbase[j]).getId()) == 0)
					table.addRowSelectionInterval(i, i);
			}
		}
		changeElementDialogEnability();

		this.fromTreeEvent = treeevent;
		this.fromCanvasEvent = canvasevent;
		valuechanged_skip = false;
	}

	public void selectElement(Vector bases) {

		boolean treeevent = this.fromTreeEvent;
		boolean canvasevent = this.fromCanvasEvent;

		table.clearSelection();
		valuechanged_skip = true;

		// Matches rows by the "name" column, ignoring case, or by column 0 when no such column
		// exists; empty or null names are skipped, so unnamed species select nothing.
		int columnindex = 0;
		for (int icol = 0; icol < table.getColumnCount(); icol++) {
			if (table.getColumnName(icol).compareToIgnoreCase("name") == 0) {
				columnindex = icol;
				break;
			}
		}

		Object ob = null;
		String columnName = "";
		Iterator ai = bases.iterator();
		while (ai.hasNext()) {
			ob = ai.next();
			if (ob instanceof Species)
				columnName = ((Species) ob).getName();

			if (columnName == null || columnName.equals(""))
				continue;

			for (int i = 0; i < table.getRowCount(); i++) {

				if (table.getValueAt(i, columnindex).toString()
						.compareToIgnoreCase(columnName) == 0)
					table.addRowSelectionInterval(i, i);
			}
		}
		changeElementDialogEnability();

		this.fromTreeEvent = treeevent;
		this.fromCanvasEvent = canvasevent;
		valuechanged_skip = false;
	}

	public void setSBaseListPanelCanRespond(boolean flag) {
		bCanRespond = flag;
	}

	public void SelectionChanged() {
		// Only ParameterListPanel reacts to a change to an empty selection; for other panels this
		// does nothing.
		if (this instanceof ParameterListPanel) {
			ParameterListPanel parameterListPanel = (ParameterListPanel) this;
			parameterListPanel.SelectionChangedforKineticLawParameter();
		}
	}

	class PopupMenuListener extends MouseAdapter {

		/**
		 * The hook runs on both press and release, so an override can test for the popup trigger
		 * on whichever event the platform uses.
		 */
		public void mousePressed(MouseEvent e) {
			showPopupMenu(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopupMenu(e);
		}

		private void showPopupMenu(MouseEvent e) {
			doActionOfShowPopupMenu(e);
		}
	}

	class EditingMiriamInfoAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			doActionOfEditingMiriamInfo();
		}

	}

	/**
	 * Empty here; subclasses override it to show popupMenu.
	 */
	protected void doActionOfShowPopupMenu(MouseEvent e) {
	};

	protected void doActionOfEditingMiriamInfo() {
	};

	public void editCancel() {

		if (table != null) {
			// editingCanceled stops any cell edit in progress without passing the edited value to
			// the model.
			ChangeEvent ce = new ChangeEvent(table);
			table.editingCanceled(ce);
		}
	}

	public void doChangeTabbedPane(SBModel sbModel) {
		if ((sbModel != null)) {
			// For the definition-type lists, a single selection is briefly set as the panel
			// selection so that componentSelectionChanged can see it, then cleared; any other
			// selection count clears the panel.
			if ((sbaseList instanceof ListOfFunctionDefinitions)
					|| (sbaseList instanceof ListOfUnitDefinitions)
					|| (sbaseList instanceof ListOfRules)
					|| (sbaseList instanceof ListOfEvents)
					|| (sbaseList instanceof ListOfSpeciesTypes)
					|| (sbaseList instanceof ListOfCompartmentTypes)
					|| (sbaseList instanceof ListOfInitialAssignments)
					|| (sbaseList instanceof ListOfConstraints)) {
				if (getSelectedElements() != null
						&& getSelectedElements().length == 1) {
					sbModel.setPanelSelectedSbase(getSelectedElements());
					MainWindow.getLastInstance().componentSelectionChanged();
					sbModel.setPanelSelectedSbase(null);
				} else {
					sbModel.panelchange(null, true);
				}
			} else {
				String strPanelName = this.getName();

				// Protein, gene and RNA panels always clear the MIRIAM panel; other panels show
				// the MIRIAM data of a single selected element, or clear it when zero or several
				// are selected.
				if (PROTEINS.equals(strPanelName) || GENES.equals(strPanelName)
						|| RNAs.equals(strPanelName)
						|| ASRNAS.equals(strPanelName)) {
					MainWindow.getMiriamMainPanel().setDialogFromObject(null);
				} else {
					if (getSelectedElements() != null
							&& getSelectedElements().length == 1) {
						MainWindow.getMiriamMainPanel().setDialogFromObject(
								getSelectedElements()[0]);
					} else {
						MainWindow.getMiriamMainPanel().setDialogFromObject(
								null);
					}
				}
			}
		}
	}
}
