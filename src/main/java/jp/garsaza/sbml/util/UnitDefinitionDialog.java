/*
 * Edits one libSBML UnitDefinition: its id and name sit in two text fields, and a child list
 * dialog edits its units through a UnitDialog built by reflection. setObject or setNewObject loads
 * an object and points the list dialog at that object's list of units. When edits are committed,
 * the id is checked for format, duplicates and reserved base-unit names. If the id changed, the
 * unit-notes map and every reference to the old id in the current model are rewritten. A static
 * helper checks whether species or compartments that use a unit definition allow it to be removed
 * or given a new kind and exponent.
 */
package jp.garsaza.sbml.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;

/**
 * This class represents a dialog for 'UnitDefinition' object.
 */
public class UnitDefinitionDialog extends SBaseDialog {


	//////////////////////////////////////////////////////////
	//定数
	//////////////////////////////////////////////////////////

	/** リストUNIT のインデックス */
	public static final int LIST_OF_UNITS = 0;

	/**
	 * Number of child list dialogs, which sets the length of listDialog and isFirstShowing and the
	 * indexes valid in dialogClassName; LIST_OF_UNITS is the only index.
	 */
	public static final int SIZE_OF_LISTS = 1;

	//TextField for the id of the UnitDefinition
	private JTextField idTextField;

	//TextField for the name of the UnitDefinition
	private JTextField nameTextField;

	/**
	 * Opens the units list dialog and becomes the default button while it has focus.
	 */
	private JButton unitListDlgButton;

	/**
	 * List Dialogの各々のListDialog初回表示時にtrue
	 */
	private boolean[] isFirstShowing;

	/**
	 * UnitDefinitionDialog内のTextFieldに
	 * KeyListnerをつけるか否か。
	 * つける場合は、key入力ごとに保持オブジェクトは変化する（「今すぐ反映」）。
	 * つけない場合は、focusが表示部分から離れた時のみ、保持オブジェクトは変化する（「遅延反映」）。
	 * 当クラスでは false とする。
	 */
	private boolean useKeyListenerToTextFields = false;

	/**
	 * One child list dialog per list index, created by initListDialogs in every constructor and
	 * released in releaseAllMembers.
	 */
	SBaseListDialog[] listDialog = new SBaseListDialog[SIZE_OF_LISTS];

	/**
	 * TextFieldにつけるKeyListner
	 */
	private MyKeyListener myKeyListener;

	/**
	 * List Dialogの各々に対応するDialogクラスの名称
	 */
	private static String[] dialogClassName =
		{"UnitDialog"};

	/**
	 * コンストラクタ
	 */
	public UnitDefinitionDialog() {
		// The list dialogs are built before the key-listener step and the first-showing flags;
		// useKeyListenerToTextFields is false here, so text edits reach the object only through
		// the deferred path.
		initListDialogs();   									//ListDialogの初期化
		if(useKeyListenerToTextFields) addListenerToTextFields(); //TextFieldにKeyListnerをつける
		initIsFirstShowing();
	}

	/**
	 * コンストラクタ
	 * @param parent 親ダイアログ
	 */
	public UnitDefinitionDialog(Dialog parent) {
		super(parent);
		initListDialogs();   									//ListDialogの初期化
		if(useKeyListenerToTextFields) addListenerToTextFields(); //TextFieldにKeyListnerをつける
		initIsFirstShowing();
	}

	/**
	 * コンストラクタ
	 * @param parent 親フレーム
	 */
	public UnitDefinitionDialog(Frame parent) {
		super(parent);
		initListDialogs();   									//ListDialogの初期化
		if(useKeyListenerToTextFields) addListenerToTextFields(); //TextFieldにKeyListnerをつける
		initIsFirstShowing();
	}

	/**
	 * 引数のidとnameをこのdialogのTextFieldに設定する。
	 * @param id
	 * @param name
	 */
	public void setDialogByArg(final String id, final String name) {
		// Only the text fields change; the held SBML object is updated later, when the dialog
		// writes the fields back.
		idTextField.setText(id);
		nameTextField.setText(name);
	}

	/**
	 * 当メソッドは Dialog作成時に呼ばれ、
	 * パラメータ編集view付jPanelを生成して返す。
	 *
	 */
	protected JPanel createDialogPanel() {
		// Uses absolute positioning: each row is 20 px high, id sits at y=10, name at 34 (10+24)
		// and the listOfUnits row at 70 (34+36).
		mainPanel = new JPanel();
		mainPanel.setLayout(null);

		//id
		int idNumber = 10;
		JLabel idLabel = new JLabel("id");
		idLabel.setBounds(new Rectangle(10, idNumber, 60, 20));
		mainPanel.add(idLabel, null);

		idTextField = new JTextField();
		idTextField.setBounds(new Rectangle(55, idNumber, 200, 20));
		idTextField.setEditable(true);
		// Document changes in the id field are reported to the inherited docListener; the name
		// field below is wired the same way.
		idTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(idTextField, null);

		//name
		int nameNumber = idNumber + 24;
		JLabel nameLabel = new JLabel("name");
		nameLabel.setBounds(new Rectangle(10, nameNumber, 60, 20));
		mainPanel.add(nameLabel, null);

		nameTextField = new JTextField();
		nameTextField.setBounds(new Rectangle(55, nameNumber, 200, 20));
		nameTextField.setEditable(true);
		nameTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(nameTextField, null);

		//listOfUnits
		int listOfUnitsNumber = nameNumber + 36;
		JLabel listOfUnitsLabel = new JLabel("listOfUnits");
		listOfUnitsLabel.setBounds(new Rectangle(10, listOfUnitsNumber, 160, 20));
		mainPanel.add(listOfUnitsLabel, null);

		unitListDlgButton = new JButton("Show list..");
		unitListDlgButton.setBounds(new Rectangle(145, listOfUnitsNumber, 110, 20));
		unitListDlgButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listDlgButton_actionPerformed(LIST_OF_UNITS);
			}
		});
		// Making the button the root pane's default while focused lets Enter open the list dialog.
		unitListDlgButton.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				rootPane.setDefaultButton(unitListDlgButton);
			}
		});
		mainPanel.add(unitListDlgButton, null);

		// The widths are set before setLayoutConstants so that the layout it computes uses them;
		// the OK and Cancel row then starts four baseline skips below the id row.
		LABEL_WIDTH = 40;
		TEXT_WIDTH = 200;
		setLayoutConstants();
		BUTTON_POSITION_Y = idNumber + 4 * BASELINE_SKIP;
		setDefaultButtonsLayout();
		addDefaultButtonsToPanel();

		return mainPanel;
	}

	protected SBase createInitialObject(){
		// A new object is created in the SBML namespaces currently in use, so it matches the rest
		// of the document.
		return new UnitDefinition(LibSBMLUtil.getCurrentSBMLNamespaces());
	}

	protected void setDialogFromObject(SBase sbase){
		// A null object leaves the fields as they are.
		if(sbase == null) return;

		UnitDefinition unitDefinition = (UnitDefinition)sbase;

		// .. id
		String id = unitDefinition.getId();

		idTextField.setText(id);
		// The caret is moved to the end so the whole id is visible in the narrow field.
		idTextField.setCaretPosition(id.length());

		//built-inユニットはIDを変更させない
		if(id != null && !id.equals("") &&
		   (id.equals("substance") || id.equals("volume") ||
		     id.equals("area") || id.equals("length") || id.equals("time"))
		  ){
			// This method only disables the field for the built-in ids substance, volume, area,
			// length and time; it is enabled again only through setComponentsEnabled(true).
			idTextField.setEnabled(false);
		}

		// .. name
		String name = unitDefinition.getName();
		nameTextField.setText(name);
		nameTextField.setCaretPosition(name.length());
	}

	/**
	 * Overridable
	 */
	protected void setObjectFromDialog(SBase sbase) throws Exception{
		// A null object is ignored; otherwise the id is written first, then the name.
		if(sbase == null) return;
		UnitDefinition unitDefinition = (UnitDefinition)sbase;

		// .. id
		String text = idTextField.getText();
		SBModel sbModel  = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		// The old id is copied before setId so a rename can still be detected after the object has
		// changed.
		String oldID = new String(unitDefinition.getId());
		String newID = new String(text);
		try {
			// A malformed id raises SIdFormatException, which becomes a user-facing message.
			// Duplicate or reserved ids make checkSId throw its own Exception, which passes
			// through uncaught, so the name below is not written in either case.
			SId.check(text);
			if(checkSId(sbModel.getModel(), unitDefinition, text)) {
				unitDefinition.setId(text);
			}
		} catch(SIdFormatException e) {
			throw new Exception(text + " is an invalid SId. Please rename it.");
		}
		// .. name
		text = nameTextField.getText();
		unitDefinition.setName(text);

		//IDが変わった場合は、hashUnitNotesのkeyと
		//旧IDを単位として参照している箇所を新IDに書き替える
		if(!newID.equals(oldID)) {
			HashMap hashUnitNotes=sbModel.getHashUnitNotes();
			changeNotesforIdChange(hashUnitNotes, oldID, newID);
			changeToNewUnits(sbModel,  oldID, newID);
		}
	}

	/**
	 * Disabling also clears the list dialog's list; enabling does not restore it, which is left to
	 * setListDialogs.
	 */
	protected void setComponentsEnabled(boolean isEnabled){
		idTextField.setEnabled(isEnabled);
		nameTextField.setEnabled(isEnabled);
		unitListDlgButton.setEnabled(isEnabled);
		changeListDialogsEnablility(isEnabled);

		okButton.setEnabled(isEnabled);
		cancelButton.setEnabled(isEnabled);
	}

	/**
	 * Releases each child list dialog and then clears both the entries and the array reference, so
	 * the list-dialog methods here must not be used afterwards.
	 */
	protected void releaseAllMembers(){
		//全ListDialogの釈放
		for(int i = 0; i < SIZE_OF_LISTS; i++){
			listDialog[i].releaseAll();
			listDialog[i] = null;
			listDialog = null;
		}
		//TextFieldにKeyListnerがつけられている場合は
		//それをはずす
		if(useKeyListenerToTextFields){
			removeListenerFromTextFields();
		}
	}


	/**
	 * Reports that this dialog owns child list dialogs.
	 */
	protected boolean hasChildListDialog(){
		return true;
	}

	/**
	 * 当Dialogが保持するList Dialogのモードを切り替える。
	 * 引数は切り替え先のモードを表す。
	 * @param mode 切り替え先のモード
	 */
	protected void setChildDialogMode(int mode){
		// Mode 1 makes every list dialog modal; any other mode makes them non-modal. The mode is
		// also passed on to each list dialog's element dialog.
		for(int i = 0; i < SIZE_OF_LISTS; i++){
			listDialog[i].setElementDialogMode(mode);
			if(mode == 1){
				listDialog[i].setModal(true);
			}else{
				listDialog[i].setModal(false);
			}
		}
	}

	/**
	 * 当Dialogが保持する各ListDialogの表示を更新する。
	 */
	protected void updateChildDialog(){
		// Entries that are null are skipped, so this is harmless after a list dialog has been
		// dropped.
		for(int i = 0; i < SIZE_OF_LISTS; i++){
			SBaseListDialog listDlg = listDialog[i];
			if(!(listDlg == null)){
				listDlg.updateDialog();
			}
		}
	}


	//////////////////////////////////////////////////////////
	//ListDialogの生成と取得や初期化など
	//////////////////////////////////////////////////////////
	/**
	 * すべてのListDialogを生成してdialogClassNameに対応した
	 * ダイアログを生成してセットする。
	 * （コンストラクター時のみ呼ばれる。）
	 */
	private void initListDialogs(){
		// Each list dialog is owned by this dialog, titled with the list's tag name and listened
		// to by a MyListListener that knows its index.
		for(int i = 0; i < SIZE_OF_LISTS; i++){
			listDialog[i] = new ListDialog(this);
			listDialog[i].setTitle(LibSBMLUtil.getListTagName("UnitDefinition", i));
			listDialog[i].addSBaseListDialogListener(new MyListListener(i));

			//dialogClassNameに対応したダイアログを生成してセットする。
			SBaseDialog elementDialog = null;
			// Builds the fully qualified class name from this class's own package, e.g.
			// jp.garsaza.sbml.util.UnitDialog, which must have a public constructor taking a
			// java.awt.Dialog.
			String dialogName = getClass().getPackage().getName()+"."+
			dialogClassName[i];
			Component ownerDialog = listDialog[i];
			try{
				Class dialogClass = Class.forName(dialogName);
				Constructor argConst = dialogClass.getConstructor(Class.forName("java.awt.Dialog"));
				elementDialog = (SBaseDialog)argConst.newInstance(ownerDialog);
			}catch(Exception e){
				// If construction fails the error is logged at level 1 and the list dialog is left
				// without an element dialog.
				DebugPrinter.println(1, "UnitDefinitionDialog-initListDialogs-cannnot construct:"+dialogClassName[i]+" ,skip");
			}
			if(elementDialog != null){
				elementDialog.setTitle(LibSBMLUtil.getElementClassName("UnitDefinition", i));
				listDialog[i].setElementDialog(elementDialog);
			}
		}
		// List dialogs start with no list and their child disabled until setObject or setNewObject
		// supplies an object.
		changeListDialogsEnablility(false);
	}

	/**
	 * 当Dialogが保持するListDialogの可or不可を切り替える。
	 * @param isEnabled
	 */
	private void changeListDialogsEnablility(boolean isEnabled){
		// Acts only when disabling; passing true does nothing, since enabling happens by assigning
		// a list in setListDialogs.
		for(int i = 0; i < SIZE_OF_LISTS; i++){
			if(!isEnabled){
				listDialog[i].setSBaseList(null);
				listDialog[i].disableChildDialog();
			}
		}
	}

	/**
	 * 当Dialogが保持する各ListDialogに対してＳＢＭＬオブジェクトのListを指示する。
	 * ＳＢＭＬオブジェクトがnullの場合はListDialogを不可にする。
	 */
	private void setListDialogs(UnitDefinition unitDefinition){
		// A null object disables the list dialogs and stops; otherwise each one is given the
		// object's list of units, so edits there act directly on the object.
		changeListDialogsEnablility(unitDefinition != null);
		if(unitDefinition == null) return;
		for(int i = 0; i < SIZE_OF_LISTS; i++){
			listDialog[i].setSBaseList(unitDefinition.getListOfUnits());
		}
	}

	private void listDlgButton_actionPerformed(int i){
		showListDialog(i);
	}

	//////////////////////////////////////////////////////////
	//以下はTextFieldにかかわるもの
	//KeyListner、localListnerなど
	//////////////////////////////////////////////////////////
	private class MyKeyListener extends KeyAdapter {
			/**
			 * Each key release pushes the current field values into the object; exceptions are
			 * swallowed so a half-typed invalid id does not raise an error on every keystroke.
			 */
			public void keyReleased(KeyEvent e) {
				try{
					updateObject();
				}catch(Exception ex){
				}
			}
	}

	/**
	 * Also attaches to the inherited inputs 1001 and 1002 when getAnyInput returns them.
	 */
	private void addListenerToTextFields(){
		myKeyListener = new MyKeyListener();
		idTextField.addKeyListener(myKeyListener);
		nameTextField.addKeyListener(myKeyListener);
		AnyInput ai;
		ai = super.getAnyInput(1001);
		if(ai != null) ai.getComponent().addKeyListener(myKeyListener);
		ai = super.getAnyInput(1002);
		if(ai != null) ai.getComponent().addKeyListener(myKeyListener);
	}

	/**
	 * Mirrors addListenerToTextFields and then drops the listener.
	 */
	private void removeListenerFromTextFields(){
		idTextField.removeKeyListener(myKeyListener);
		nameTextField.removeKeyListener(myKeyListener);
		AnyInput ai;
		ai = super.getAnyInput(1001);
		if(ai != null) ai.getComponent().removeKeyListener(myKeyListener);
		ai = super.getAnyInput(1002);
		if(ai != null) ai.getComponent().removeKeyListener(myKeyListener);
		myKeyListener = null;
	}

	//////////////////////////////////////////////////////////////////
	// ListDialogの表示位置と表示
	//////////////////////////////////////////////////////////////////

	private void setListDialogPosition(int i){
		// Centres the list dialog over this one only on its first showing, clamping to the
		// screen's top-left. Example: this dialog at (100,20) sized 400x300 with a 300x400 list
		// dialog gives x=100+50=150 and y=20-50=-30, clamped to 0. Later showings keep wherever
		// the user moved it.
		if(
		  (listDialog[i] != null) &&
		  (isFirstShowing[i])
		){
			Point p = getLocation();
			Dimension mysize = getSize();
			Dimension dlgsize = listDialog[i].getSize();
			int x = p.x+(mysize.width-dlgsize.width)/2;
			int y = p.y+(mysize.height-dlgsize.height)/2;
			if(x<0) x= 0;
			if(y<0) y = 0;
			listDialog[i].setLocation(x, y);
			isFirstShowing[i] = false;
		}
	}

	/**
	 * Every list dialog starts as not yet shown, so its first showing is centred.
	 */
	private void initIsFirstShowing(){
		isFirstShowing = new boolean[SIZE_OF_LISTS];
		for(int i = 0; i < SIZE_OF_LISTS; i++) isFirstShowing[i] = true;
	}

	private void showListDialog(int i){
		setListDialogPosition(i);
		listDialog[i].show();
	}

	/**
	 * Any add, update or removal in the units list re-runs updateObject so the unit definition and
	 * its listeners see the change; failures are only logged. Selection events are only logged.
	 */
	private class MyListListener implements SBaseListDialogListener {
		String listName = "";
		int listNumber;
		public MyListListener(int i){
			listName = LibSBMLUtil.getListTagName("UnitDefinition", i);
			listNumber = i;
		}
		//////////////////////////////////////////////////////////
		//SBaseListDialogListener implementation
		//////////////////////////////////////////////////////////
		public void elementAdded(SBase sb){
			DebugPrinter.println(2,listName+":elementAdded()");
			try{
				updateObject();
			}catch(Exception e){
				DebugPrinter.println(1,"UnitDefinitionDialog.MyListListener.elementAdded: "+listName+" failed.");
			}
		}

		public void elementUpdated(SBase sb, String[] oldValue){
			DebugPrinter.println(2,listName+":elementUpdated()");
			try{
				updateObject();
			}catch(Exception e){
				DebugPrinter.println(1,"UnitDefinitionDialog.MyListListener.elementUpdated: "+listName+" failed.");
			}
		}

		public void elementsRemoved(SBase[] sba, int[] index){
			DebugPrinter.println(2,listName+":elementsRemoved()"+sba.length);
			try{
				updateObject();
			}catch(Exception e){
				DebugPrinter.println(1,"UnitDefinitionDialog.MyListListener.elementsRemoved: "+listName+" failed.");
			}
		}

		public void elementsSelected(SBase[] sba){
			DebugPrinter.println(2,listName+":elementsSelected()"+sba.length);
		}

		public void elementsDeselected(){
			DebugPrinter.println(2,listName+":elementsDeselected()");
		}

		public void dialogClosed(){
			DebugPrinter.println(2,listName+":dialogClosed()");
			// Closing only hides the list dialog, so it can be shown again with its state and
			// position kept.
			listDialog[listNumber].setVisible(false);
		}
		public void elementMousePressed(SBase element){ //do nothing
		}
		//////////////////////////////////////////////////////////
		//End of implementation
		//////////////////////////////////////////////////////////

	}

	/**
	 * オブジェクトを設定し、ListDialogにそのListを指示する。
	 */
	public void setObject(SBase sb){
		// The base class stores the object first; the list dialogs are then pointed at its units.
		super.setObject(sb);
		setListDialogs((UnitDefinition)sb);
	}

	public void setNewObject(){
		super.setNewObject();
		// The list dialogs are pointed at the fresh object that the base class now holds.
		setListDialogs((UnitDefinition)super.getObject());
	}

	public SBaseListDialog getSBaseListDialog(int list_const)
	{
		// An index outside 0..SIZE_OF_LISTS-1 gives null.
		if(list_const >=0 && list_const < SIZE_OF_LISTS)
			return listDialog[list_const];

		return null;
	}

	private void changeToNewUnits(SBModel sbModel,  String oldUnits, String newUnits)  {
		// An empty or null old id has nothing to rewrite, and neither does a missing model.
		if(oldUnits==null || oldUnits.equals(""))return;
		if(sbModel==null)return;

		Vector vecUnits = new Vector();
		vecUnits.add(oldUnits);

		// The old id is wrapped in a one-element Vector because the ListPanel helper takes a
		// collection of ids to replace with newUnits.
		ListPanel.checkOrupdateOfUnitDefinitionID(sbModel.getModel(), vecUnits, newUnits, true);
	}

	/**
	* @param model		Model to check. Must not be null.
	* @param sbase		UnitDefinition to check. Must not be null.
	* @param strUnitsSId  SId of UnitDefinition to check
	* @return           true if no error is found and exception is thrown otherwise.
	*/
	private static final boolean checkSId(Model model, UnitDefinition sbase, String strUnitsSId) throws Exception {

		// Returns true when the id is acceptable and throws otherwise; it never returns false.
		if(model == null) {
			throw new Exception("[System error] (checkSId) The given Model object is null.");
		}

		if(sbase == null) {
			throw new Exception("[System error] (checkSId) The given UnitDefinition object is null.");
		}

		if(strUnitsSId == null) {
			throw new Exception("[System error] (checkSId) The given string of UnitDefinition's ID is null.");
		}
		// An id equal to the object's current id passes without any scan.
		if(strUnitsSId.equals(sbase.getId())) {
			//ok
		} else {
			// A different id is rejected if any UnitDefinition in the model already has it.
			ListOf list = model.getListOfUnitDefinitions();

			if(list != null && list.size() > 0) {
				for(int i = 0; i < list.size(); i++) {
					UnitDefinition ud = (UnitDefinition)list.get(i);
					String strSIdOfModel = ud.getId();
					if(strUnitsSId.equals(strSIdOfModel)) {
						throw new Exception(strUnitsSId + " is already defined. Please rename it.");
					}
				}
			}
			int kind = libsbml.UnitKind_forName(strUnitsSId);
			// Any unit kind name other than celsius, liter or meter makes the new id rejected.
			// The lookup runs only when the id differs from the current one, so an unchanged id
			// always passes.
			if( (kind != libsbml.UNIT_KIND_INVALID)&&
				(kind != libsbml.UNIT_KIND_CELSIUS)&&
				(kind != libsbml.UNIT_KIND_LITER)&&
				(kind != libsbml.UNIT_KIND_METER) ) {
				throw new Exception(strUnitsSId + " is the name of reserved base unit which can't be redefined by an UnitDefinition.");
			}
		}
		return true;
	}


	/**
	 * Returns false when a species or compartment using the unit definition blocks the requested
	 * action, otherwise true. "remove" fails on the first user with a warning. "init" fails
	 * silently. "update" fails unless the kind and exponent satisfy the rule for that user. Any
	 * other action never fails. Any exception during the scan makes the method return true.
	 */
	public static final boolean beSureToChangeAllOtherSBasesUsedTheUnits(SBModel sbModel,
					String strUnitDefinitionId, String newkind, int newExponent, String strRemoveAndUpdate) {
		try {
			boolean bMsgNotShowed = true; 
			
			String strSpecies				= "Species";
			String strCompartment			= "Compartment";

			int cntspeiecs;
			ListOf listSpecies = sbModel.getModel().getListOfSpecies();
			//Species
			for(cntspeiecs=0; cntspeiecs<listSpecies.size();cntspeiecs++){
				Species species = (Species)listSpecies.get(cntspeiecs);
				//substanceUnitsの'/'より前の部分を比較する
				String sbustance = species.getSubstanceUnits();
				// Only the part before the first '/' is compared, so "mmol/l" matches a unit
				// definition with id "mmol".
				if(sbustance != null){
					sbustance = sbustance.split("/")[0];
					if(sbustance != null){
						if(sbustance.equals(strUnitDefinitionId)){
							if(bMsgNotShowed){
								if("remove".equals(strRemoveAndUpdate)){
									showWarningDialogForBeUsing(strSpecies);
									bMsgNotShowed = false;
									return false;
								}else if("update".equals(strRemoveAndUpdate)){
									// For updates, the new kind must be a key in the species rule
									// map, and the exponent stored for it must equal newExponent.
									// A missing kind also fails, while a kind whose stored value
									// is null passes.
									HashMap rule = LibSBMLUtil.getSubstanceUnitsOfSpeciesRule();
									if(rule != null && rule.containsKey(newkind)){
										Object exponent = rule.get(newkind);
										if(exponent != null){
											int intexponent = Integer.parseInt(exponent.toString());
											if(newExponent != intexponent){
												showWarningDialogForBeUsing(strSpecies);
												bMsgNotShowed = false;
												return false;
											}
										}
									}else{
										showWarningDialogForBeUsing(strSpecies);
										bMsgNotShowed = false;
										return false;
									}
								}else if("init".equals(strRemoveAndUpdate)){
									return false;
								}
							}
						}
					}
				}
			}
			//Compartments
			int cntCompartments;
			ListOf listCompartments = sbModel.getModel().getListOfCompartments();
			for(cntCompartments=0; cntCompartments<listCompartments.size();cntCompartments++){
				Compartment compartment = (Compartment)listCompartments.get(cntCompartments);
				if(compartment.getUnits() != null){
					if(compartment.getUnits().equals(strUnitDefinitionId)){
						if(bMsgNotShowed){
							if("remove".equals(strRemoveAndUpdate)){
								showWarningDialogForBeUsing(strCompartment);
								bMsgNotShowed = false;
								return false;
							}else if("update".equals(strRemoveAndUpdate)){
								HashMap rule = null;
								// The rule map depends on spatial dimensions 1, 2 or 3; any other
								// dimension count leaves it null, so an update falls through to
								// the warning and fails.
								if(compartment.getSpatialDimensions() == 1){
									rule = LibSBMLUtil.getUnitsOfCompartmentRule1();
								}else if(compartment.getSpatialDimensions() == 2){
									rule = LibSBMLUtil.getUnitsOfCompartmentRule2();
								}else if(compartment.getSpatialDimensions() == 3){
									rule = LibSBMLUtil.getUnitsOfCompartmentRule3();
								}
								if(rule != null && rule.containsKey(newkind)){	
									Object exponent = rule.get(newkind);
									if(exponent != null){
										int intexponent = Integer.parseInt(exponent.toString());
										if(newExponent != intexponent){
											showWarningDialogForBeUsing(strCompartment);
											bMsgNotShowed = false;
											return false;
										}
									}
								}else{
									showWarningDialogForBeUsing(strCompartment);
									bMsgNotShowed = false;
									return false;
								}
							}else if("init".equals(strRemoveAndUpdate)){
								return false;
							}
						}
					}
				}
			}
			
			return true;
			
		} catch(Exception e) {}
		return true;
	}
	
	private static void showWarningDialogForBeUsing(String strName) {
		// A null or empty name shows nothing.
		if(strName == null || strName.equals("")) {
			return;
		}
		String TITLE = "Warning";
		String message=
			"It is impossible to Update. \n" +
			"Because the new value of [Kind] or(and) [Exponent]\n" +
			"is not satisfied to the "+strName+" which used\n" +
			"this UnitDefinition."; 
		// Shown with no parent component, so it is centred on the screen and blocks until
		// dismissed.
		JOptionPane.showMessageDialog(null, message, TITLE, JOptionPane.WARNING_MESSAGE);
	}	
	
}
