/*
 * Shows an SBML Level 1 rule list in a table and lets the user create, edit, remove or clear its
 * rules through four dialogs, one each for algebraic, species concentration, compartment volume
 * and parameter rules. Dialogs are plugged in by index through setElementDialog, and a listener
 * for each dialog appends created rules to the list, refreshes the table and forwards add and
 * update events to the panel listeners. The kind of a rule is found from its runtime class name
 * and picks the dialog that edits it, whether the edit comes from the Edit button, a double-click
 * or an in-cell edit routed through valueSettedToCell. Button enablement depends on the list being
 * set, all four dialogs being present and the current selection. releaseAll detaches everything
 * and leaves the panel unusable.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;

/**
 * The list, table, model, listener and mode fields used below (sbaseList, table, listTableModel,
 * listeners, elementDlgMode, isSelfOperational and others) come from SBaseListPanel or its
 * ancestors.
 */
public class RuleListPanelLevel1 extends SBaseListPanel {

	/**
	 * Indices into buttonFlag, passed as button_const to setButtonVisible; SIZE_OF_BUTTONS is
	 * their count.
	 */
	public static final int NEW_A_BUTTON = 0;
	public static final int NEW_S_BUTTON = 1;
	public static final int NEW_C_BUTTON = 2;
	public static final int NEW_P_BUTTON = 3;
	public static final int EDIT_BUTTON = 4;
	public static final int REMOVE_BUTTON = 5;
	public static final int CLEAR_BUTTON = 6;
	public static final int CLOSE_BUTTON = 7;
	public static final int SIZE_OF_BUTTONS = 8;

	/**
	 * Indices shared by elementDlgs, elementDlgListeners, isFirstShowing and tagNames, and the
	 * values distinguishElement returns for each rule class; it returns -1 when none matches.
	 */
	private static final int  ALGEBRAIC_RULE_DIALOG				= 0;
	private static final int SPECIES_CONCENTRATION_RULE_DIALOG  = 1;
	private static final int COMPARTMENT_VOLUME_RULE_DIALOG 	= 2;
	private static final int PARAMETER_RULE_DIALOG 				   = 3;
	private static final int SIZE_OF_DIALOGS 					   = 4;

	/**
	 * Labels for each dialog, in dialog-index order, used only to prefix the debug messages of
	 * MySBaseDialogListener.
	 */
	private static final String tagNames[]
	   = { "algebraicRule", "speciesConcentrationRule",
		       "compartmentVolumeRule", "parameterRule" };

	private SBaseDialog elementDlgs[] = new SBaseDialog[SIZE_OF_DIALOGS];
	/**
	 * One flag per dialog, true until that dialog is first shown and centred on the panel;
	 * allocated by initIsFirstShowing.
	 */
	private boolean isFirstShowing[];
	private MySBaseDialogListener elementDlgListeners[]
			   = new MySBaseDialogListener[SIZE_OF_DIALOGS];

	private JScrollPane scrollPane;

	private JButton newAlgebraicRuleButton;
	private JButton newSpeciesConcentrationRuleButton;
	private JButton newCompartmentVolumeRuleButton;
	private JButton newParameterRuleButton;
	private JButton editButton;
	private JButton removeButton;
	private JButton clearButton;
	private JButton closeButton;
	private JPanel buttonPanel;

	private static final int DEFAULT_DIALOG_WIDTH = 600;

	/**
	 * Wanted visibility for each button constant, all true after construction; setButtonVisible
	 * rebuilds the button row from it.
	 */
	private boolean buttonFlag[] = new boolean[SIZE_OF_BUTTONS];

	/**
	 * Applies an in-cell edit. The row's rule is loaded into the dialog for its kind, and the
	 * current texts of columns 1 to 5 are read. The edited column is replaced by the new value,
	 * and each dialog receives only the subset it accepts. For example, an edit to column 3 on a
	 * species concentration row sends form, type and the new species text. An edit in column 0
	 * changes none of the values, and rows of unknown kind are ignored.
	 */
	public void valueSettedToCell(Object settedvalue, int rowIndex, int columnIndex) {

		SBase sbase = (SBase)sbaseList.get(rowIndex);
		int kind = distinguishElement(sbase);
		if (kind == -1) return;
		SBaseDialog elementDlg = elementDlgs[kind];
		elementDlg.setObject(sbase);
		elementDlg.updateDialog();
		// The new value must be a String, or the cast throws ClassCastException.
		String val = (String)settedvalue;
		String form = (String) table.getValueAt(rowIndex, 1);
		String type = (String) table.getValueAt(rowIndex, 2);
		String species = (String) table.getValueAt(rowIndex, 3);
		String comp = (String)table.getValueAt(rowIndex, 4);
		String param = (String)table.getValueAt(rowIndex, 5);
		if (columnIndex == 1)        form = val;
		else if (columnIndex == 2)   type = val;
		else if (columnIndex == 3)   species = val;
		else if (columnIndex == 4)   comp = val;
		else if (columnIndex == 5)   param = val;

		if (kind == ALGEBRAIC_RULE_DIALOG) {
			AlgebraicRuleDialog dlg = (AlgebraicRuleDialog)elementDlg;
			dlg.setDialogByArg(form);
		}
		else if (kind == SPECIES_CONCENTRATION_RULE_DIALOG) {
			SpeciesConcentrationRuleDialog dlg = (SpeciesConcentrationRuleDialog)elementDlg;
			dlg.setDialogByArg(form, type, species);
		}
		else if (kind == COMPARTMENT_VOLUME_RULE_DIALOG) {
			CompartmentVolumeRuleDialog dlg = (CompartmentVolumeRuleDialog)elementDlg;
			dlg.setDialogByArg(form, type, comp);
		}
		else if (kind == PARAMETER_RULE_DIALOG) {
			ParameterRuleDialog dlg = (ParameterRuleDialog)elementDlg;
			dlg.setDialogByArg(form, type, param);
		}
		// The dialog applies the values itself; when update_actionPerformed returns false, the
		// edited row is selected again and tableedited is set.
		if ( !elementDlg.update_actionPerformed() ) {
			table.setRowSelectionInterval(rowIndex, rowIndex);
			tableedited = true;
		}
	}

	/**
	 * Constructor
	 */
	public RuleListPanelLevel1() {
		// initPanel must run first, because the later steps and changeButtonsEnability use the
		// buttons and table it creates.
		initPanel();
		initIsFirstShowing();
		initButtonFlag();
	}

	/**
	 * テーブルがクリックされたときの処理
	 */
	void table_mouseClicked(MouseEvent e) {

		boolean[] flagarray = null;
		int i;
		TableColumnModel columnmodel;
		TableColumn scolumn;
		String headername;
		String kind;
		JTableHeader header = table.getTableHeader();
		columnmodel = header.getColumnModel();
		int columnindex = -1;
		// Finds the view index of the column headed kind by its name, so the lookup follows that
		// column wherever it has been dragged.
		for(int k = 0; k < columnmodel.getColumnCount(); k++){
			scolumn = columnmodel.getColumn(k);
			headername = (String)(scolumn.getHeaderValue());
			if(headername.compareTo("kind")==0){
				columnindex = k;
				break;
			}
		}
		for( i = 0; i < table.getRowCount(); i++){
			kind = (String)table.getValueAt(i,columnindex);
			if(kind.compareTo("Algebraic")==0)          flagarray = editable;
			else if(kind.compareTo("Species")==0)       flagarray = editable1;
			else if(kind.compareTo("Compartment")==0)   flagarray = editable2;
			else if(kind.compareTo("Parameter")==0)     flagarray = editable3;
		}
		// ダブルクリックのときに Editボタンを動作
		if (e.getClickCount() == 2 && editButton.isEnabled()) {
			editButton_actionPerformed();
		}
	}
	/**
	 * Forwards mouse clicks on the table to table_mouseClicked.
	 */
	private class RuleListPanel_mouseAdapter extends MouseAdapter {
		RuleListPanelLevel1 adaptee;
		RuleListPanel_mouseAdapter(RuleListPanelLevel1 adaptee) {
			this.adaptee = adaptee;
		}
		public void mouseClicked(MouseEvent e) {
			adaptee.table_mouseClicked(e);
		}
	}

	/**
	 * Method to initialize panel
	 */
	private void initPanel() {
		// AlgebraicRule作成ボタン
		newAlgebraicRuleButton = new JButton("NewA");
		newAlgebraicRuleButton.setMnemonic(KeyEvent.VK_A);
		newAlgebraicRuleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newAlgebraicRuleButton_actionPerformed();
			}
		});
		// SpeciesConcentrationRule作成ボタン
		newSpeciesConcentrationRuleButton = new JButton("NewS");
		newSpeciesConcentrationRuleButton.setMnemonic(KeyEvent.VK_S);
		newSpeciesConcentrationRuleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newSpeciesConcentrationRuleButton_actionPerformed();
			}
		});
		// CompartmentVolumeRule作成ボタン
		newCompartmentVolumeRuleButton = new JButton("NewC");
		newCompartmentVolumeRuleButton.setMnemonic(KeyEvent.VK_C);
		newCompartmentVolumeRuleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newCompartmentVolumeRuleButton_actionPerformed();
			}
		});
		// ParameterRule作成ボタン
		newParameterRuleButton = new JButton("NewP");
		newParameterRuleButton.setMnemonic(KeyEvent.VK_P);
		newParameterRuleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newParameterRuleButton_actionPerformed();
			}
		});

		editButton = new JButton("Edit");
		editButton.setMnemonic(KeyEvent.VK_E);
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editButton_actionPerformed();
			}
		});
		removeButton = new JButton("Remove");
		removeButton.setMnemonic(KeyEvent.VK_R);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeButton_actionPerformed();
			}
		});
		clearButton = new JButton("Clear All");
		clearButton.setMnemonic(KeyEvent.VK_L);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearButton_actionPerformed();
			}
		});
		closeButton = new JButton("Close");

		// The Edit and Close buttons are created but not placed on this panel; Edit is reached by
		// double-clicking a row.
		buttonPanel = new JPanel();
		buttonPanel.add(newAlgebraicRuleButton);
		buttonPanel.add(newSpeciesConcentrationRuleButton);
		buttonPanel.add(newCompartmentVolumeRuleButton);
		buttonPanel.add(newParameterRuleButton);
		buttonPanel.add(removeButton);
		buttonPanel.add(clearButton);

		keyListener = new MyKeyListener();
		addKeyListener(keyListener);

		// Returning false from isManagingFocus leaves focus-traversal keys such as Tab to the
		// focus system rather than the table.
		table = new JTable() {
			public boolean isManagingFocus() { return false; }
		};
		table.addMouseListener(new RuleListPanel_mouseAdapter(this));

		scrollPane = new JScrollPane(table);
		scrollPane.setAutoscrolls(true);
		scrollPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		selectionListener = new MyListSelectionListener();
		table.getSelectionModel().addListSelectionListener(selectionListener);

		// The button row starts at the top; setSelfOperational re-adds it at the bottom.
		setLayout(new BorderLayout());
		add(buttonPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		// The initial size is 611 (600 + 11) wide by 240 high; initTableModel later resets the
		// width to fit the columns.
		setSize(new Dimension(DEFAULT_DIALOG_WIDTH + 11, 240));
		// No list or dialogs are set yet, so this leaves every button except Close disabled.
		changeButtonsEnability();
	}

	/**
	 * 自身のダイアログを返す。このメソッドは常に null を返す。
	 */
	public SBaseDialog getElementDialog() {
		return null;
	}

	/**
	 * このダイアログ内で値を設定するための子ダイアログを返す。
	 */
	public SBaseDialog getElementDialog(int element_const) {
		// Out-of-range indices give null; an in-range slot stays null until setElementDialog fills
		// it.
		if (element_const < 0 || element_const >= SIZE_OF_DIALOGS) return null;
		return elementDlgs[element_const];
	}

	/**
	 * このパネルでは使用しない。
	 * ダイアログは setElementDialog(dialog, int i) で設定する。
	 */
	public void setElementDialog(SBaseDialog dialog){
	}
	/**
	 * Installs the dialog for kind index i, which must be 0 to 3 or the array store throws; a null
	 * dialog is ignored. A listener bound to i is attached, the current mode is reapplied to all
	 * dialogs, and the table model is rebuilt, so each call resets the columns. The sample from
	 * createInitialObject is only checked for null; when it is null, the model is left as it was.
	 */
	public void setElementDialog(SBaseDialog dialog, int i) {

		if (dialog == null) return;
		elementDlgs[i] = dialog;
		elementDlgListeners[i] = new MySBaseDialogListener(i);
		dialog.addSBaseDialogListener(elementDlgListeners[i]);
		SBase sbase = dialog.createInitialObject();

		setElementDialogMode(elementDlgMode);
		initTableModel(sbase);
		changeButtonsEnability();
	}

	/**
	 * このダイアログ内で値を設定するための各ダイアログのモードを同一にする
	 * @param mode　ダイアログのモード
	 */
	public void setElementDialogMode(int mode) {
		elementDlgMode = mode;
		for (int i = 0; i < SIZE_OF_DIALOGS; ++i) {
			SBaseDialog elementDlg = elementDlgs[i];
			if (elementDlg == null) continue;
			// Mode 1 makes every installed dialog modal and any other value makes them modeless;
			// the mode is also passed down to dialogs that have their own child list dialog.
			if (elementDlgMode == 1) {
				elementDlg.setModal(true);
			} else {
				elementDlg.setModal(false);
			}
			// 孫ダイアログ設定
			if (elementDlg.hasChildListDialog()) {
				elementDlg.setChildDialogMode(mode);
			}
		}
	}

	/**
	 * 自己操作モードを設定する
	 */
	public void setSelfOperational(boolean isOperational) {
		Container c = this;
		Component comp[];
		boolean hasAdded = false;
		comp = c.getComponents();
		// Checks whether buttonPanel is currently a direct child, so it is added or removed at
		// most once.
		for (int i = 0; i < comp.length; ++i) {
			if (comp[i] == buttonPanel) hasAdded = true;
		}
		// 自己操作モードにする場合はボタンを追加
		// そうでない場合はボタンを削除
		// 表示中の子ダイアログは非表示にする
		if (isOperational && !hasAdded) {
			c.add(buttonPanel, BorderLayout.SOUTH);
		} else if (!isOperational && hasAdded) {
			c.remove(buttonPanel);
		}
		// validate lays the panel out again after the button row changes.
		validate();
		for (int i = 0; i < SIZE_OF_DIALOGS; ++i) {
			SBaseDialog elementDlg = elementDlgs[i];
			if (elementDlg != null && elementDlg.isShowing()) {
				elementDlg.setVisible(false);
			}
		}
		isSelfOperational = isOperational;
	}

	/**
	 * ルールのリストを設定する
	 */
	public void setSBaseList(ListOf sbase_list) {
		// The panel keeps a reference to the given list, so every later add, remove and clear
		// changes that list. Each installed dialog is reset to a new object before the table is
		// redrawn, so no dialog keeps a rule from the previous list.
		sbaseList = sbase_list;
		for (int i = 0; i < SIZE_OF_DIALOGS; ++i) {
			SBaseDialog elementDlg = elementDlgs[i];
			if (elementDlg == null) continue;
			elementDlg.setNewObject();
			elementDlg.updateDialog();
		}
		updateDialog();
	}

	/**
	 * すべてのリソースを開放する
	 */
	public void releaseAll() {
		// After this the panel must not be used again: elementDlgs, elementDlgListeners and
		// listeners become null, so any method that reads them would throw NullPointerException.
		// Each dialog's listener is detached before the arrays are dropped.
		sbaseList = null;
		for (int i = 0; i < SIZE_OF_DIALOGS; ++i) {
			SBaseDialog elementDlg = elementDlgs[i];
			if (elementDlg != null) {
				elementDlg.removeSBaseDialogListener(elementDlgListeners[i]);
				elementDlg = null;
			}
		}
		elementDlgs = null;
		for (int i = 0; i < SIZE_OF_DIALOGS; ++i) {
			MySBaseDialogListener elementDlgListener = elementDlgListeners[i];
			if (elementDlgListener != null) {
				elementDlgListener = null;
			}
		}
		elementDlgListeners = null;
		table.getSelectionModel().removeListSelectionListener(selectionListener);
		selectionListener = null;
		removeKeyListener(keyListener);
		keyListener = null;
		listeners.clear();
		listeners = null;
	}

	/**
	 * このパネルでは何もしない
	 */
	public void disableChildDialog() {
	}

	/**
	 * ボタンの可視・不可視を設定するためのインターフェイス
	 */
	public void setButtonVisible(int button_const, boolean isVisible) {
		// The six managed buttons are all taken off and then re-added in constant order, so a
		// shown button keeps its place whatever the order of calls. button_const must be 0 to 7.
		// The EDIT_BUTTON and CLOSE_BUTTON flags are stored but add no button here.
		buttonPanel.remove(newAlgebraicRuleButton);
		buttonPanel.remove(newSpeciesConcentrationRuleButton);
		buttonPanel.remove(newCompartmentVolumeRuleButton);
		buttonPanel.remove(newParameterRuleButton);
		buttonPanel.remove(removeButton);
		buttonPanel.remove(clearButton);
		buttonFlag[button_const] = isVisible;
		for (int i = 0; i < SIZE_OF_BUTTONS; ++i) {
			if (buttonFlag[i]) {
				if (i == NEW_A_BUTTON)        buttonPanel.add(newAlgebraicRuleButton);
				else if (i == NEW_S_BUTTON)   buttonPanel.add(newSpeciesConcentrationRuleButton);
				else if (i == NEW_C_BUTTON)   buttonPanel.add(newCompartmentVolumeRuleButton);
				else if (i == NEW_P_BUTTON)   buttonPanel.add(newParameterRuleButton);
				else if (i == REMOVE_BUTTON)  buttonPanel.add(removeButton);
				else if (i == CLEAR_BUTTON)   buttonPanel.add(clearButton);
			}
		}
		validate();
		repaint();
	}

	/**
	 * 子要素を作成・更新するためのダイアログのためのリスナ
	 */
	private class MySBaseDialogListener implements SBaseDialogListener {
		/**
		 * Bound to one dialog index: dlgNumber picks the dialog to hide and dlgName labels the
		 * debug output.
		 */
		String dlgName = "";
		int dlgNumber;
		public MySBaseDialogListener(int i) {
			dlgName = tagNames[i];
			dlgNumber = i;
		}
		/**
		 * 子要素が作成されたときに呼び出される
		 */
		public void objectCreated(SBase sbase) {
			if (sbase == null) return;
			DebugPrinter.println(2,
					             dlgName+":objectCreated()");
			// appendAndOwn adds the new rule to the list before updateDialog redraws the table
			// with it.
			sbaseList.appendAndOwn(sbase);
			updateDialog();

			SBaseDialog elementDlg = elementDlgs[dlgNumber];
			if (elementDlg == null) return;
			// 孫ダイアログが存在しない場合は、ダイアログを閉じる
			if (elementDlgMode == 1 && !elementDlg.hasChildListDialog()) {
				elementDlg.setVisible(false);
			}
			// Listeners are notified from a copy of the vector, so a listener that adds or removes
			// listeners while being called does not disturb the loop.
			Vector list = (Vector)listeners.clone();
			for (int i = 0; i < list.size(); ++i) {
				SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
				listener.elementAdded(sbase);
			}
		}
		/**
		 * 要素が更新されたときに呼び出される
		 */
		public void objectUpdated(SBase sbase, String[] oldValues) {
			if (sbase == null) return;
			DebugPrinter.println(2,
					             dlgName+":objectUpdated()");
			// Repaints rows 0 to size-1 rather than only the updated rule's row.
			listTableModel.fireTableRowsUpdated(0, (int) sbaseList.size() - 1);

			SBaseDialog elementDlg = elementDlgs[dlgNumber];
			if (elementDlg == null) return;
			// 孫ダイアログが存在しない場合は、ダイアログを閉じる
			if (elementDlgMode == 1 && !elementDlg.hasChildListDialog()) {
				elementDlg.setVisible(false);
			}
			Vector list = (Vector)listeners.clone();
			for (int i = 0; i < list.size(); ++i) {
				SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
				listener.elementUpdated(sbase, oldValues);
			}
		}
		/**
		 * ダイアログがキャンセルされたときに呼び出され、ダイアログを非表示にする
		 */
		public void dialogCanceled(SBase sbase) {
			DebugPrinter.println(2,
					             dlgName+":dialogCanceled()");
			SBaseDialog elementDlg = elementDlgs[dlgNumber];
			if (elementDlg == null) return;
			elementDlg.setVisible(false);
		}
	}

	/**
	 * ボタンの有効・無効を切り替える
	 */
	protected void changeButtonsEnability() {
		// Every button except Close starts disabled, and each is enabled only when its condition
		// below holds.
		newAlgebraicRuleButton.setEnabled(false);
		newSpeciesConcentrationRuleButton.setEnabled(false);
		newCompartmentVolumeRuleButton.setEnabled(false);
		newParameterRuleButton.setEnabled(false);
		editButton.setEnabled(false);
		removeButton.setEnabled(false);
		clearButton.setEnabled(false);
		closeButton.setEnabled(true);
		if (sbaseList == null) return;
		// Returns with the New buttons still disabled when any of the four dialogs is missing.
		for (int i = 0; i < SIZE_OF_DIALOGS; ++i) {
			SBaseDialog elementDlg = elementDlgs[i];
			if (elementDlg == null) return;
		}
		newAlgebraicRuleButton.setEnabled(true);
		newSpeciesConcentrationRuleButton.setEnabled(true);
		newCompartmentVolumeRuleButton.setEnabled(true);
		newParameterRuleButton.setEnabled(true);
		// Clear needs a non-empty list, and Remove needs a selection of any size. Edit needs
		// exactly one selected rule of a known kind whose dialog is installed.
		if (sbaseList.size() > 0) {
			clearButton.setEnabled(true);
			SBase[] selected = getSelectedElements();
			if (selected.length > 0) {
				removeButton.setEnabled(true);
				if (selected.length == 1) {
					int kind = distinguishElement(selected[0]);
					if (kind == -1) return;
					SBaseDialog elementDlg = elementDlgs[kind];
					if (elementDlg == null) return;
					editButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * 選択状態に応じて、表示中のダイアログの対象を更新する
	 */
	protected void changeElementDialogEnability() {
		// Only dialogs already showing are retargeted. With a single selected rule, the dialog of
		// its kind gets the last selected element and the others get null; with none or several
		// selected, all of them get null. A single selection of unknown kind leaves them
		// untouched.
		SBase[] selected = getSelectedElements();
		if (selected.length == 1) {
			int kind = distinguishElement(selected[0]);
			if (kind == -1) return;
			for (int i = 0; i < SIZE_OF_DIALOGS; ++i) {
				SBaseDialog elementDlg = elementDlgs[i];
				if (elementDlg != null && elementDlg.isShowing()) {
					if (i == kind) {
						elementDlg.setObject(getLastSelectedElement());
					} else {
						elementDlg.setObject(null);
					}
					elementDlg.updateDialog();
				}
			}
		} else {
			for (int i = 0; i < SIZE_OF_DIALOGS; ++i) {
				SBaseDialog elementDlg = elementDlgs[i];
				if (elementDlg != null && elementDlg.isShowing()) {
					elementDlg.setObject(null);
					elementDlg.updateDialog();
				}
			}
		}
	}

	/**
	 * 子ダイアログを更新する
	 */
	protected void updateChildDialog() {
		// Refreshes every installed dialog from its current object, whether it is shown or not.
		for (int i = 0; i < SIZE_OF_DIALOGS; ++i) {
			SBaseDialog elementDlg = elementDlgs[i];
			if (elementDlg != null) elementDlg.updateDialog();
		}
	}

	/**
	 * このパネルでは何もしない
	 */
	public void showElementDialog(SBase sbase) {
	}

	/**
	 * ダイアログを表示するときに使う
	 */
	private void showElementDialog(int i) {
		SBaseDialog elementDlg = elementDlgs[i];
		if (elementDlg != null) {
			// Only the first showing positions the dialog, centred on the panel and clamped to
			// non-negative coordinates; later showings keep the dialog wherever it was moved.
			// Example: a panel at (100, 50) sized 611 by 240 and a 400 by 300 dialog give x = 100
			// + 105 = 205 and y = 50 - 30 = 20.
			if (isFirstShowing[i]) {
				Point p = getLocation();
				Dimension mysize = getSize();
				Dimension dlgsize = elementDlg.getSize();
				int x = p.x + (mysize.width - dlgsize.width) / 2;
				int y = p.y + (mysize.height - dlgsize.height) / 2;
				if (x < 0) x = 0;
				if (y < 0) y = 0;
				elementDlg.setLocation(x, y);
				isFirstShowing[i] = false;
			}
			elementDlg.show();
		}
	}

	/**
	 * 最初にダイアログを表示するときの設定
	 */
	private void initIsFirstShowing() {
		isFirstShowing = new boolean[SIZE_OF_DIALOGS];
		for (int i = 0; i < SIZE_OF_DIALOGS; ++i) {
			isFirstShowing[i] = true;
		}
	}

	/**
	 * 要素がどんなタイプかを判別するメソッド
	 * ・ALGEBRAIC_RULE_DIALOG
	 * ・SPECIES_CONCENTRATION_RULE_DIALOG
	 * ・COMPARTMENT_VOLUME_RULE_DIALOG
	 * ・PARAMETER_RULE_DIALOG
	 */
	private int distinguishElement(Object sbase) {
		// Compares the exact runtime class name with the four rule names joined to the object's
		// own package. For an org.sbml.libsbml.ParameterRule, the built name is
		// org.sbml.libsbml.ParameterRule, so the result is PARAMETER_RULE_DIALOG. Any other class
		// name yields -1, and so does null.
		int kind = -1;
		if (sbase == null) return kind;
		if (((SBase)sbase).getClass().getName().equals(sbase.getClass().getPackage().getName() + "." + "AlgebraicRule")) {
			kind = ALGEBRAIC_RULE_DIALOG;
		}  else if (((SBase)sbase).getClass().getName().equals(sbase.getClass().getPackage().getName() + "." + "SpeciesConcentrationRule")) {
			kind = SPECIES_CONCENTRATION_RULE_DIALOG;
		} else if (((SBase)sbase).getClass().getName().equals(sbase.getClass().getPackage().getName() + "." + "CompartmentVolumeRule")) {
			kind = COMPARTMENT_VOLUME_RULE_DIALOG;
		} else if (((SBase)sbase).getClass().getName().equals(sbase.getClass().getPackage().getName() + "." + "ParameterRule")) {
			kind = PARAMETER_RULE_DIALOG;
		}
		return kind;
	}

	/**
	 * 各Newボタンが押されたときの処理
	 */
	private void newAlgebraicRuleButton_actionPerformed() {
		// Each New handler needs the list and its own dialog. It clears the table selection, gives
		// the dialog a fresh object, refreshes it and shows it; the created rule then reaches the
		// list through MySBaseDialogListener.objectCreated.
		if (sbaseList == null) return;
		if (elementDlgs[ALGEBRAIC_RULE_DIALOG] == null) return;
		table.clearSelection();
		SBaseDialog elementDlg = elementDlgs[ALGEBRAIC_RULE_DIALOG];
		elementDlg.setNewObject();
		elementDlg.updateDialog();
		showElementDialog(ALGEBRAIC_RULE_DIALOG);
	}
	private void newSpeciesConcentrationRuleButton_actionPerformed() {
		if (sbaseList == null) return;
		if (elementDlgs[SPECIES_CONCENTRATION_RULE_DIALOG] == null) return;
		table.clearSelection();
		SBaseDialog elementDlg = elementDlgs[SPECIES_CONCENTRATION_RULE_DIALOG];
		elementDlg.setNewObject();
		elementDlg.updateDialog();
		showElementDialog(SPECIES_CONCENTRATION_RULE_DIALOG);
	}
	private void newCompartmentVolumeRuleButton_actionPerformed() {
		if (sbaseList == null) return;
		if (elementDlgs[COMPARTMENT_VOLUME_RULE_DIALOG] == null) return;
		table.clearSelection();
		SBaseDialog elementDlg = elementDlgs[COMPARTMENT_VOLUME_RULE_DIALOG];
		elementDlg.setNewObject();
		elementDlg.updateDialog();
		showElementDialog(COMPARTMENT_VOLUME_RULE_DIALOG);
	}
	private void newParameterRuleButton_actionPerformed() {
		if (sbaseList == null) return;
		if (elementDlgs[PARAMETER_RULE_DIALOG] == null) return;
		table.clearSelection();
		SBaseDialog elementDlg = elementDlgs[PARAMETER_RULE_DIALOG];
		elementDlg.setNewObject();
		elementDlg.updateDialog();
		showElementDialog(PARAMETER_RULE_DIALOG);
	}

	/**
	 * Editボタンが押されたときの処理
	 */
	private void editButton_actionPerformed() {
		if (sbaseList == null) return;
		SBase[] selected = getSelectedElements();
		// Only a single selection opens a dialog; with several or no rows selected, nothing
		// happens.
		if (selected.length == 1) {
			int kind = distinguishElement(selected[0]);
			if (kind == -1) return;
			SBaseDialog elementDlg = elementDlgs[kind];
			if (elementDlg == null) return;
			elementDlg.setObject(selected[0]);
			elementDlg.updateDialog();
			showElementDialog(kind);
		}
	}

	/**
	 * 選択された要素をリストから削除する
	 */
	protected void removeButton_actionPerformed() {
		if (sbaseList == null) return;
		// Row indices are read before removal, while those rows still exist, and are passed to
		// listeners together with the removed rules.
		int index[] = table.getSelectedRows();
		SBase[] selected = getSelectedElements();
		if (selected.length > 0) {
			for (int i = 0; i < selected.length; i++) {
				// LibSBMLUtil.removeSBase takes the rules out of the list one at a time.
				LibSBMLUtil.removeSBase(selected[i], sbaseList);
			}
			updateDialog();
			Vector list = (Vector)listeners.clone();
			for (int i = 0; i < list.size(); ++i) {
				SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
				listener.elementsRemoved(selected, index);
			}
		}
	}

	/**
	 * Clearボタンが実行されたときの対応
	 */
	private void clearButton_actionPerformed() {
		if (sbaseList == null) return;
		SBase removed[] = LibSBMLUtil.toArray(sbaseList);
		// The indices cover every former row; for example, three rules give {0, 1, 2}.
		int index[] = new int[removed.length];
		for (int i = 0; i < index.length; ++i) index[i] = i;
		// sbaseList itself is emptied, so the list passed to setSBaseList loses its elements;
		// listeners are told before the table is refreshed.
		for (int i = 0; i < removed.length; ++i) {
			LibSBMLUtil.removeSBase(removed[i], sbaseList);
		}
		Vector list = (Vector)listeners.clone();
		for (int i = 0; i < list.size(); ++i) {
			SBaseListPanelListener listener = (SBaseListPanelListener)list.elementAt(i);
			listener.elementsRemoved(removed, index);
		}

		updateDialog();
		// Each installed dialog is detached from its rule once the list is empty.
		for (int i = 0; i < SIZE_OF_DIALOGS; ++i) {
			SBaseDialog elementDlg = elementDlgs[i];
			if (elementDlg != null) {
				elementDlg.setObject(null);
				elementDlg.updateDialog();
			}
		}
	}

	/**
	 * すべてのボタンのフラグを初期化
	 */
	private void initButtonFlag() {
		for (int i = 0; i < SIZE_OF_BUTTONS; ++i) {
			buttonFlag[i] = true;
		}
	}

	/**
	 * Table の TableModel を初期化する
	 */
	protected void initTableModel(SBase sbase) {
		// Only the null check uses the sample object; the columns and their widths are fixed.
		if (sbase == null) return;

		// テーブルのカラム名
		String[] columnNames = {"kind", "form.", "type", "speci.", "comp.", "param."
				};
		// 各カラムの幅
		int[] columnSizes    = {80,   300,    70,      70,     70,       70
				};

		// Each call replaces the table's model with a new one.
		listTableModel = new MyTableModel(columnNames);

		table.setModel(listTableModel);

		try {
			// 各列の幅を設定
			int dialog_witdh = 0;
			TableColumn column;
			// The widths sum to 660 (80 + 300 + 4 × 70), so the panel becomes 671 wide (660 + 11)
			// at its current height.
			for (int i = 0; i < columnSizes.length; i++) {
				column = table.getColumnModel().getColumn(i);
				column.setPreferredWidth(columnSizes[i]);
				dialog_witdh += columnSizes[i];
			}
			setSize(dialog_witdh + 11, getSize().height);
			validate();

		} catch (ArrayIndexOutOfBoundsException e) {
			DebugPrinter.println(1, e.getMessage());
		}
	}


	/**
	 * A change announced by the model (see SBaseListPanel) is shown again.
	 */
	public void update(java.util.Observable o, Object arg) {
		// Observer callback: o and arg are not read, and the whole panel is redrawn.
		updateDialog();
	}
}
