package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.celldesigner.util.ObjectHistoryManager;
import jp.garsaza.sbml.Any;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;

/**
 * Abstract dialog box for showing / updating each sbase object.
 * <P>When showing, create new SBMLObject or show existed SBMLObject.
 * <p>This class includes Notes and Annotation glass box for SBase.
 * <P>Listener pattern:<br>
 * 1)When click OK or CANCEL button, the setVisible method becomes false.<br>
 * 2)If need to update ListPanel, listen to jp.garsaza.sbml.util.SBaseDialogListener
 * <P>And you can specify the original Notes and Annotation editing panel for yourself.  
 */
public abstract class SBaseDialog extends JDialog {
	public static final int otherNewSBaseHasBeenAdded = 1;
	public static final int otherSBaseHasBeenUpdated = 2;
	public static final int otherSBaseHasBeenRemoved = 3;

	public static final int NOTES_FIELD = 1001;
	public static final int ANNOTATION_FIELD = 1002;
	
	//AnyInputFactory
	private static AnyInputFactory anyInputFactory = null;
	private AnyInput notesInput = null;
	private AnyInput annotationInput = null;
	
	//for listener
	private Vector listeners = new Vector();
	
	//for every kind of SBaseDialog
	protected SBase editingSBase = null;
	/**
	 * This holds the original EventAssignment while its clone is edited; it is null for other
	 * types.
	 */
	protected SBase sbEditingBak = null;
	protected boolean isNewObject = false;
	protected JButton okButton = new JButton("OK");
	protected JButton cancelButton = new JButton("Cancel");
	protected JPanel mainPanel = null;
	protected JRootPane rootPane = getRootPane();
	protected boolean isEdited = false;
	
	//イベントアサイメント・イベントダイアログにおいて、
	//EventAssignmentListdialogの'Add'ボタンを利用する場合、
	//それ以外のエディタにとっては変更、作成していないにもかかわらず
	//INPUT FIELDが変更された扱いスルスケースが存在する。
	//そこで、このフラグで判断し、このフラグがtrueの時は
	//inputField の変更リスナーなどが実行しないようする。
	protected boolean bDoNotNeedToResponseForEdited = false;
	
	/**
	 * Subclasses attach these to their fields; any insert, removal or radio action marks the
	 * dialog edited.
	 */
	protected MyDocumentListener docListener = new MyDocumentListener();
	protected MyRadioButtonListener radioListener = new MyRadioButtonListener();

	//Absolute layout constants
	protected int LINE_HEIGHT = 20;
	protected int BUTTON_WIDTH = 75;
	protected int BUTTON_HEIGHT = 26;
	protected int SHOW_LIST_BUTTON_WIDTH = 140;
	protected int HORIZONTAL_MARGIN = 10;
	protected int VERTICAL_MARGIN = 10;
	protected int LABEL_TEXT_MARGIN = 10;
	protected int BUTTON_MARGIN = 6;
	protected int BASELINE_SKIP = 24;
	
	protected int LABEL_WIDTH = 0;
	protected int TEXT_WIDTH = 0;
	protected int TEXT_POSITION_X = 10;
	protected int DIALOG_WIDTH = 190;
	protected int DIALOG_HEIGHT = 94;
	protected int BUTTON_POSITION_Y = 10;
	
	/**
	 * OK, Add and Update share index 0: one button whose label updateApproveLabel switches.
	 */
	public static final int OK_BUTTON = 0;
	public static final int ADD_BUTTON = 0;
	public static final int UPDATE_BUTTON = 0;
	public static final int CANCEL_BUTTON = 1;
	public static final int SIZE_OF_BUTTONS = 2;
	
	/**
	 * These codes are passed to fireListeners; only the first three are dispatched there.
	 */
	public static final int CREATE_DONE = 0;
	public static final int UPDATE_DONE = 1;
	public static final int DIALOG_CANCELED = 2;
	public static final int REMOVE_DONE = 3;
	
	/**
	 * One flag per button index; initButtonFlag sets all of them to true.
	 */
	private boolean[] buttonFlag = new boolean[SIZE_OF_BUTTONS];
	
	protected ListPanel parentpanel = null;
	
	protected boolean bCallMeWithRowID = false;
	/**
	 * This is the row of the matched parameter in its list panel, and stays -1 until one is found.
	 */
	protected int iSelectedRowID = -1;
	
	/**
	 * Default constructor 
	 */
	protected SBaseDialog() {
		initDialog();
		initButtonFlag();
	}

	/**
	 * This Dialog's parent is a dialog.
	 * @param owner a parent dialog 
	 */
	protected SBaseDialog(Dialog owner) {
		super(owner);
		initDialog();
		initButtonFlag();
	}

	/**
	 * This Dialog's parent is a frame.
	 * @param owner  parent frame
	 */
	protected SBaseDialog(Frame owner)  {
		super(owner);
		initDialog();
		initButtonFlag();
	}

	/**
	 * Make common GUI components, like "Notes" and "Annotation" fields,
	 *  parent dialog, common button listeners.<br>
	 */
	private void initDialog() {
		getContentPane().setLayout(new BorderLayout());
		// derived dialogs set mainPanel themselves
		createDialogPanel();
		if(mainPanel != null) {
			mainPanel.setPreferredSize(getDialogPanelSize());
			getContentPane().add(mainPanel, BorderLayout.CENTER);
		}

		//Add button
		okButton.setMnemonic(KeyEvent.VK_O);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        try {
				  // This is set only while the OK action runs and is cleared even on failure.
				  // Exceptions thrown from the action are dropped here.
				  bCallMeWithRowID = true;
          okButton_actionPerformed();
        } catch (Exception exe) {
          return;
         }finally{
          bCallMeWithRowID = false;
         }
			}
		});
		okButton.addFocusListener( new FocusAdapter() {
			// Enter triggers whichever of the two buttons last had focus.
			public void focusGained(FocusEvent e) { rootPane.setDefaultButton(okButton); }
		});
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed();
			}
		});
		cancelButton.addFocusListener( new FocusAdapter() {
			public void focusGained(FocusEvent e) { rootPane.setDefaultButton(cancelButton); }
		});

		// Notes and annotation inputs exist only if a factory was set before this dialog was
		// built.
		if (anyInputFactory != null) {
			//create AnyInput
			String myClassName = getClass().getName();
			notesInput = anyInputFactory.createAnyInput(myClassName, NOTES_FIELD);
			annotationInput = anyInputFactory.createAnyInput(myClassName, ANNOTATION_FIELD);
			if(notesInput != null || annotationInput != null) {
				JPanel panel1 = new JPanel();
				panel1.setLayout(null);
				
				int posLabel = HORIZONTAL_MARGIN;
				int posComponent = TEXT_POSITION_X;
				int labelWitdth = LABEL_WIDTH;
				int h = 10;
				int w = 0;

				if(notesInput != null) {
					notesInput.setEnabled(true);
					Dimension size = notesInput.getComponentSize();
					JLabel idLabel = new JLabel(notesInput.getComponentLabel());
					idLabel.setBounds(new Rectangle(posLabel, h, labelWitdth, LINE_HEIGHT));
					panel1.add(idLabel, null);
					JComponent c = notesInput.getComponent();
					c.setBounds(new Rectangle(posComponent, h, size.width, size.height));
					panel1.add(c, null);
					h += (size.height + 10);
					w = posComponent + size.width + HORIZONTAL_MARGIN ;
				}
				if(annotationInput != null) {
					annotationInput.setEnabled(true);
					Dimension size = annotationInput.getComponentSize();
					JLabel idLabel = new JLabel(annotationInput.getComponentLabel());
					idLabel.setBounds(new Rectangle(posLabel, h, labelWitdth, LINE_HEIGHT));
					panel1.add(idLabel, null);
					JComponent c = annotationInput.getComponent();
					c.setBounds(new Rectangle(posComponent, h, size.width, size.height));
					panel1.add(c, null);
					h += (size.height + 10);
					if (w == 0) {
						w = posComponent + size.width + HORIZONTAL_MARGIN ;
					} else {
						w = Math.max(w, posComponent + size.width + HORIZONTAL_MARGIN);
					}
				}
				// Each input adds its height plus 10 below the 10-pixel top. Example: with
				// TEXT_POSITION_X 100, a notes input of 300 by 60 and an annotation input of 250
				// by 40 give h = 10 + 70 + 50 = 130 and w = max(410, 360) = 410.
				panel1.setPreferredSize(new Dimension(w,h));
				getContentPane().add(panel1, BorderLayout.NORTH);
			}
		}

		pack();
		setResizable(false);

	}

	private void initButtonFlag() {
		for(int i = 0; i < SIZE_OF_BUTTONS; i++) {
			buttonFlag[i] = true;
		}
	}

	/**
	 * Override this method to use it as default close window button.
	 * Listener pattern: Fire "cancelDialog" event when management clicks close button.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Unlike cancelDialog, closing the window fires the cancel event but leaves
			// editingSBase and the parent list panel as they are.
			fireListeners(DIALOG_CANCELED, editingSBase, null);
		}
	}

	/**
	 * Set X coordinates for "input fields" and "width of main panel"<br>
	 * You must fill two variables:
	 * <p> LABEL_WIDTH --- label text field length.
	 * <p> TEXT_WIDTH  --- input field length
	 */
	protected void setLayoutConstants() {
		// This must run after LABEL_WIDTH and TEXT_WIDTH are set, since both start at 0. Example:
		// margin 10, LABEL_WIDTH 80, LABEL_TEXT_MARGIN 10 and TEXT_WIDTH 200 give TEXT_POSITION_X
		// 100 and DIALOG_WIDTH 310.
		TEXT_POSITION_X = HORIZONTAL_MARGIN + LABEL_WIDTH + LABEL_TEXT_MARGIN;
		DIALOG_WIDTH = TEXT_POSITION_X + TEXT_WIDTH + HORIZONTAL_MARGIN;
	}
	
	/**
	 * Set X,Y coordinates for default ADD/CANCEL buttons<br>
	 * You can use getDialogPanelSize method to get main panel width.
	 * Then you can set buttons coordinate. 
	 */
	protected void setDefaultButtonsLayout() {
		JButton buttonTemp = new JButton("Update");
		// Both buttons take the preferred width of an "Update" button, so the OK button fits when
		// its label switches between Add and Update.
		BUTTON_WIDTH = (int)buttonTemp.getPreferredSize().getWidth();
		// The buttons sit either side of the center with BUTTON_MARGIN between them. Example:
		// DIALOG_WIDTH 310, margin 6 and width 75 put OK at 152 - 75 = 77 and Cancel at 158.
		int okButton_x = ((DIALOG_WIDTH - BUTTON_MARGIN) / 2) - BUTTON_WIDTH;
		int cancelButton_x = ((DIALOG_WIDTH + BUTTON_MARGIN) / 2);
		okButton.setBounds(new Rectangle(okButton_x, BUTTON_POSITION_Y, BUTTON_WIDTH, BUTTON_HEIGHT));
		cancelButton.setBounds(new Rectangle(cancelButton_x, BUTTON_POSITION_Y, BUTTON_WIDTH, BUTTON_HEIGHT));
	}

	/**
	 * Set X,Y coordinates for default ADD and CANCEL buttons<br>
	 * You can use getDialogPanelSize method to get main panel width.
	 * Then you can set buttons coordinate. 
	 * @param dH y offset
	 */
	protected void setDefaultButtonsLayout(int dH) {
		JButton buttonTemp = new JButton("Update");
		BUTTON_WIDTH = (int)buttonTemp.getPreferredSize().getWidth();
		// Half of dH is added, rounded down; dH 25 moves both buttons down 12.
		int y = dH / 2;
		int okButton_x = ((DIALOG_WIDTH - BUTTON_MARGIN) / 2) - BUTTON_WIDTH;
		int cancelButton_x = ((DIALOG_WIDTH + BUTTON_MARGIN) / 2);
		okButton.setBounds(new Rectangle(okButton_x, BUTTON_POSITION_Y + y, BUTTON_WIDTH, BUTTON_HEIGHT));
		cancelButton.setBounds(new Rectangle(cancelButton_x, BUTTON_POSITION_Y + y, BUTTON_WIDTH, BUTTON_HEIGHT));
	}

	/**
	 * Add default buttons(Update and CANCEL) to main panel<br>
	 * Use after buttons' coordinate set.
	 */
	protected void addDefaultButtonsToPanel() {
		mainPanel.add(okButton, null);
		mainPanel.add(cancelButton, null);
	}

	/**
	 * set parent listpanel
	 * @param parent Parent ListPanel
	 */
	protected void setParentListPanel(ListPanel parent){
		parentpanel = parent;
	}
	
	/**
	 * Return custom main panel width
	 * @return main panel size
	 */
	private Dimension getDialogPanelSize() {
		// DIALOG_HEIGHT is recomputed so the button row is the last row; BUTTON_POSITION_Y 10
		// gives 10 + 26 + 10 = 46.
		DIALOG_HEIGHT = BUTTON_POSITION_Y + BUTTON_HEIGHT + VERTICAL_MARGIN;
		return new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT);
	}

	/**
	 * Get X coordinate of text field label
	 * @return Horizontal gap from outside edge of main panel to label left edge 
	 */
	private int getLabelPositioin() {
		return HORIZONTAL_MARGIN;
	}
	
	/**
	 * Get X coordinate of text field
	 * @return Horizontal gap from outside edge of main panel to text field left edge 
	 */

	private int getInputComponentPositioin() {
		return TEXT_POSITION_X;
	}

	/**
	 * Each derived dialog creates its main panel here.
	 * You can use "getDialogPanelSize" method to set main panel size.
	 * No need to set input fields' boundary here.
	 * @return created main panel
	 */
	protected abstract JPanel createDialogPanel();

	/**
	 * Each derived dialog creates its sbase object here
	 * @return created SBase object
	 */
	protected abstract SBase createInitialObject();

	/**
	 * Set object data to dialog
	 * @param obj SBase object for setting dialog
	 */
	protected abstract void setDialogFromObject(SBase obj);

	/**
	 * Get data from dialog and check values later.
	 * if there is an error, issue an Exception with an error message. 
	 * @param obj SBase object, which is created by derived class.
	 * @exception Exception
	 */
	protected abstract void setObjectFromDialog(SBase obj) throws Exception;

	/**
	 * Enable/disable components for each derived dialog.
	 * @param isEnabled true for "enabled", false for "disabled".
	 */
	protected abstract void setComponentsEnabled(boolean isEnabled);

	/**
	 * When OK/CANCEL button clicked, call this for each derived dialog
	 * if there is any valuable to release, do it here.
	 */
	protected abstract void releaseAllMembers();
	
	/**
	 * Check if this dialog takes a child dialog.
	 * you must override it for those who has a child dialog
	 * @return true:dialog has a child, false:no child (default)
	 */
	protected abstract boolean hasChildListDialog();
	
	/**
	 * Let child dialog knows that the updating status(create new or selected one).
	 * you must override it for only dialogs which has a child
	 * @param childMode: SBaseDialog.CREATE_DONE or SBaseDialog.UPDATE_DONE
	 */
	protected abstract void setChildDialogMode(int childMode);

	/**
	 * Goto child dialog and reset it for new data.<br>
	 * you must override it for only dialogs which has a child
	 */
	protected abstract void updateChildDialog();

	/**
	 * For listener pattern, get selected SBase object.
	 * @return SBase object for editing dialog
	 */
	public SBase getObject() { return editingSBase; }

	/**
	 * For listener pattern, returns whether you are making new SBase object.
	 * @return true: new object / false: editing object
	 */
	public boolean isEditingNewObject() { return isNewObject; }
	
	/**
	 * Set object for update mode or create mode
	 * and if you want update, set object has completed data..
	 * if not, this class creates it
	 * @param sbase SBase object
	 */
	public void setObject(SBase sbase) {
		// For an Event nothing is stored, so editingSBase and sbEditingBak keep whatever they
		// held; only the mode switches to update.
		if (sbase instanceof Event) {
			//do nothing
		} else if (sbase instanceof EventAssignment) {
			// An EventAssignment is edited as a clone while the original stays in sbEditingBak.
			// updateObject copies the values to the event's own assignment.
			sbEditingBak = sbase;
			editingSBase = (SBase)sbase.cloneObject();
		} else {
			sbEditingBak = null;
			editingSBase = sbase;
		}
		isNewObject = false;
	}

	/**
	 * Set dialog Object to New Object(Create Mode)
	 */
	public void setNewObject() {
		editingSBase = createInitialObject();
		isNewObject = true;
	}

	/**
	 * Set visible for a button, which is flagged here.
	 * if not, make it's visible to false.
	 * @param button_const flag for selecting button
	 * @param isVisible true to visible, false not to visible
	 */
	public void setButtonVisible(int button_const, boolean isVisible) {
		for(int i = 0; i < SIZE_OF_BUTTONS; i++) {
			if(i == button_const) {
				switch (i) {
					case OK_BUTTON:
						okButton.setEnabled(isVisible);
						okButton.setVisible(isVisible);
						break;
					case CANCEL_BUTTON:
						cancelButton.setEnabled(isVisible);
						cancelButton.setVisible(isVisible);
						break;
					default:
						break;
				}
			}
		}
		validate();
		repaint();
	}
	
	/**
	 * Call this method, after setting edited object<br>
	 * to update the displayed dialog values
	 */
	public void updateDialog() {
		// Without an object, a throwaway initial object fills the fields and everything is
		// disabled.
		if (editingSBase == null) {
			SBase initialObj = createInitialObject();
			setNotesAndAnnotationToDialog(initialObj);
			setDialogFromObject(initialObj);
			setNotesAndAnnotationEnabled(false);
			setComponentsEnabled(false);
			
			if(this != null && this instanceof KineticLawDialog) {
				if (this.isShowing()) {
					((KineticLawDialog)this).resetPanel();
				}
			}
		} else {
			setNotesAndAnnotationEnabled(true);
			setComponentsEnabled(true);
			setNotesAndAnnotationToDialog(editingSBase);
			setDialogFromObject(editingSBase);
		}
		
		//パラメータ,コンパートメントにおけるvolume単位の最小化ダイアログ対応
		//Unitの単位設定最小化対応
		isEdited = false;
		if(editingSBase != null){
			if(editingSBase instanceof Compartment){
				Compartment compartment = (Compartment) editingSBase;
				if(compartment.getUnits() == null ||compartment.getUnits().equals("") ){
					isEdited = true;
				}
			} else if(editingSBase instanceof Parameter){
				Parameter parameter = (Parameter) editingSBase;
				if(parameter.getUnits() == null || parameter.getUnits().equals("")){
					isEdited = true;
				}
			} else if(editingSBase instanceof Species){
				Species species = (Species) editingSBase;
				if(species.getSubstanceUnits() == null || species.getSubstanceUnits().equals("")){
					isEdited = true;
				}
			} else if(editingSBase instanceof Unit){
				Unit unit = (Unit)editingSBase;
				if(libsbml.UNIT_KIND_INVALID == unit.getKind()){
					isEdited = true;
				}
			}
		}
		
		updateApproveLabel();
		updateChildDialog();
	}

	/**
	 * Create or edit object from the values in the dialog.
	 * @exception Exception When error occurs
	 */
	public void updateObject() throws Exception {

		// Nothing happens without an object, or when an existing EventAssignment was set without
		// its original in sbEditingBak.
		if (editingSBase == null) { return; }
		else if (((this instanceof EventAssignmentDialog)) && (!isNewObject) && sbEditingBak == null) { return; }
		
		String[] oldValues = null;
		if(!isNewObject) {
			// Old values are taken before the dialog is read, for UPDATE_DONE listeners.
			oldValues = LibSBMLUtil.toStrings(editingSBase);
		}
		
		int oldKind = libsbml.UNIT_KIND_INVALID;
		int oldExponent = 0;
		SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
		String stroldSId = "";

		try {
			Parameter paramInmodel = null;
			if (editingSBase instanceof Parameter)
			{
				Parameter paramCurr = (Parameter)editingSBase;
				String currScope = LibSBMLUtil.getParameterScope(paramCurr);
				String currId = paramCurr.getId(); 
				String currName = paramCurr.getName();
				String currValue = "" + paramCurr.getValue();
				String currUnits = paramCurr.getUnits();
				String currConstant = "" + paramCurr.getConstant();
				
				// The model parameter is found by comparing scope, id, name, value, units and
				// constant as strings. The first match wins, so two identical parameters always
				// resolve to the earlier one.
				ListOf lstParam = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel().getListOfParameters();
				for(int i = 0; lstParam != null && i < lstParam.size(); i++)
				{
					Parameter tmpParam = (Parameter)lstParam.get(i);
					String tmpScope = LibSBMLUtil.getParameterScope(tmpParam);
					String tmpId = tmpParam.getId();
					String tmpName = tmpParam.getName();
					String tmpValue = "" + tmpParam.getValue();
					String tmpUnits = tmpParam.getUnits();
					String tmpConstant = "" + tmpParam.getConstant();
					if (tmpScope.equals(currScope)
						&& tmpId.equals(currId)
						&& tmpName.equals(currName)
						&& tmpValue.equals(currValue)
						&& tmpUnits.equals(currUnits)
						&& tmpConstant.equals(currConstant)){
						paramInmodel = tmpParam;
						break;	
					}
				}
				if (paramInmodel != null){
					ParameterListPanel paramListPanel = 
						(ParameterListPanel)MainWindow.getLastInstance().getCurrentModel().getSBModel().getSBMLPanelLists().getSBaseListPanel(4);
					
					//resember the index .
					int iLitsChangedItemPtr = -1;
					// The parameter list panel is searched with the same fields to find the row,
					// which is kept in iSelectedRowID.
					for (int j = 0; paramListPanel.sbaseList != null && j < paramListPanel.sbaseList.size(); j ++)
					{
						Parameter tmpParam = (Parameter)paramListPanel.sbaseList.get(j);
						String tmpScope = LibSBMLUtil.getParameterScope(tmpParam);
						String tmpId = tmpParam.getId();
						String tmpName = tmpParam.getName();
						String tmpValue = "" + tmpParam.getValue();
						String tmpUnits = tmpParam.getUnits();
						String tmpConstant = "" + tmpParam.getConstant();
						if (tmpScope.equals(currScope)
							&& tmpId.equals(currId)
							&& tmpName.equals(currName)
							&& tmpValue.equals(currValue)
							&& tmpUnits.equals(currUnits)
							&& tmpConstant.equals(currConstant)){
							iLitsChangedItemPtr = j;
							break;	
						}
					}
					// No matching row ends the update with a message but no exception, so callers
					// see a normal return.
					if (iLitsChangedItemPtr == -1){
						JOptionPane.showMessageDialog(
								this, "The data which you selected is not in system.", "System Error Message", JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					iSelectedRowID = iLitsChangedItemPtr;
					
					// Dialog values are written to the matched model parameter here and again to
					// editingSBase below, so both carry the edit.
					setObjectFromDialog(paramInmodel);
					
				}
			}
			else if (editingSBase instanceof Unit) {
				
				if(isNewObject != true) {
					Unit unit = (Unit)editingSBase;
					oldKind = unit.getKind();
					oldExponent = unit.getExponent();
					if (this instanceof UnitDialog) {
						UnitDialog unitDialog = (UnitDialog)this;
						unitDialog.checkInputedValueInThisDialog();
						try {
							unitDialog.checkChangeAbled();
						} catch (Exception er) {
							// A refusal from checkChangeAbled ends the update silently with no
							// listeners fired. Exceptions from checkInputedValueInThisDialog
							// instead reach the caller's error message.
							return;
						}
					}
				}
			} else if (editingSBase instanceof UnitDefinition) {
				stroldSId = editingSBase.getId();
			}
			
			setNotesAndAnnotationFromDialog(editingSBase);
			setObjectFromDialog(editingSBase);
			
			if (this instanceof EventAssignmentDialog)
			{
				if (getParent() instanceof ListDialog)
				{
					ListDialog lstdlg = (ListDialog)(getParent());
					if (lstdlg.getParent() instanceof EventDialog)
					{
						EventDialog evdlg = (EventDialog)(lstdlg.getParent()); 
						Event evt = 
							(Event)evdlg.getObject();
						ListOf lst = lstdlg.getSBaseList();
						// the assignment variable must not be used twice in the event
						if (isNewObject) {
							if (((EventAssignmentDialog)this).hadThisID(lst, null)) {
								throw new Exception("malformed [variable] string");
							}
						} else {
							if (((EventAssignmentDialog)this).hadThisID(lst, (EventAssignment)sbEditingBak)) {
							throw new Exception("malformed [variable] string");
							}
						}
						
						if (isNewObject != true) {			
							String key = 
										((EventAssignment)sbEditingBak).getVariable();
							for (int i = 0; i < lst.size(); i ++)
							{
								EventAssignment eva = (EventAssignment)lst.get(i);
								if (key.equals(eva.getVariable()))
								{
									// The index found in the list dialog's list is reused on the
									// event's own list, so both lists must hold the assignments in
									// the same order.
									EventAssignment evaNew = evt.getListOfEventAssignments().get(i);
									EventAssignment evaValue = (EventAssignment)editingSBase;
									evaNew.setVariable(evaValue.getVariable());
									evaNew.setMath(evaValue.getMath());
									//-----
			                        ObjectHistoryManager[] lstHismanger = lstdlg.getObjectHistoryManager();
			                        ObjectHistoryManager.updateNewstHisData(lstHismanger, eva, evaNew, evdlg.givemeNextActionCounter());

									sbEditingBak = evaNew;
									break;	
								}
							}
							
						} else {
							EventAssignment eva = evt.createEventAssignment();
							setObjectFromDialog(eva);
						}
						//set new list
						lstdlg.setSBaseListDirectly(
									evt.getListOfEventAssignments());
						lstdlg.updateDialog();
						evdlg.someFieldIsEdited();
					}
				}
				// EventAssignment edits return here. No listeners fire and MainWindow is not told;
				// the event dialog is marked edited instead.
				setVisible(false);
				return;
			} else if (this instanceof EventDialog) {
				ListOf lst = 
					MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel().getListOfEvents();
				// Event ids are checked for duplicates only when the model already has events.
				if (lst != null && lst.size() > 0) {
					if (isNewObject) {
						if (((EventDialog)this).hadThisID(lst, null)) {
							throw new Exception("malformed [id] string");
						}
					} else {
						if (((EventDialog)this).hadThisID(lst, (Event)sbEditingBak)) {
							throw new Exception("malformed [id] string");
						}
					}
				}
			}

		} catch (Exception e) {
			throw e;
		}

		if (editingSBase instanceof Unit) {
			Unit unit = (Unit)editingSBase;
			String newKind = libsbml.UnitKind_toString(unit.getKind());

			String strSId = "";
			int newExponent = unit.getExponent();

			if (getParent() instanceof ListDialog && getParent().getParent() instanceof UnitDefinitionDialog) {
				UnitDefinitionDialog unitDefinitionDialog = (UnitDefinitionDialog)getParent().getParent();
				if (unitDefinitionDialog.editingSBase != null) {
					strSId = unitDefinitionDialog.editingSBase.getId();
				}
				
				// The kind is converted to its name and back before it is compared with oldKind.
				// For a new unit, oldKind stays the invalid kind.
				if (isNewObject == true || oldKind != libsbml.UnitKind_forName(newKind) || oldExponent != newExponent) {
					if (isNewObject && !strSId.equals("")) {
						// Declining the prompt ends the update with no listeners fired.
						if (UnitDefinitionDialog.beSureToChangeAllOtherSBasesUsedTheUnits(sbModel, strSId, "", 0,"update") == false) {
							return;
						}
					}
					SBMLPanelLists sbmlPanelLists = sbModel.getSBMLPanelLists();
					SBaseListPanel spPanelOfSpecies = sbmlPanelLists.getSBaseListPanel(3);
					if (spPanelOfSpecies != null) {
						spPanelOfSpecies.updateDialog();
					}
					SBaseListPanel spPanelOfCompartment = sbmlPanelLists.getSBaseListPanel(2);
					if (spPanelOfCompartment != null) {
						spPanelOfCompartment.updateDialog();
					}
				}
			}
		} else if (editingSBase instanceof UnitDefinition) {
			String strnewSId = editingSBase.getId();
			// Other list panels are refreshed only when the definition's id changed; the model is
			// marked changed either way.
			if (stroldSId != null && stroldSId.equals(strnewSId) == false) {
				SBMLPanelLists sbmlPanelLists = sbModel.getSBMLPanelLists();
				SBaseListPanel spPanelOfSpecies = sbmlPanelLists.getSBaseListPanel(3);
				if (spPanelOfSpecies != null) {
					spPanelOfSpecies.updateDialog();
				}
				SBaseListPanel spPanelOfCompartment = sbmlPanelLists.getSBaseListPanel(2);
				if (spPanelOfCompartment != null) {
					spPanelOfCompartment.updateDialog();
				}
				SBaseListPanel spPanelOfParameter = sbmlPanelLists.getSBaseListPanel(4);
				if (spPanelOfParameter != null) {
					spPanelOfParameter.updateDialog();
				}
			}
			MainWindow.getLastInstance().getCurrentModel().setHasAnySBaseChangedFlg(true);
		}

		// Event dialogs run their own update step instead of the listeners.
		if (this instanceof EventDialog) {
			EventDialog evtdlg = (EventDialog)this;
			evtdlg.doEventDialogUpdate();
		} else {
			if (isNewObject) {
				fireMainWinListeners(CREATE_DONE, editingSBase, null);
			} else {
				fireMainWinListeners(UPDATE_DONE, editingSBase, oldValues);
			}
		}
	}

	/**
	* @param userAction userAction
	* @param sbase sbase
	* @param oldValues oldValues
	*/
	protected void fireMainWinListeners(int userAction, SBase sbase, String[] oldValues) {
		switch(userAction) {
			case CREATE_DONE:
				fireListeners(CREATE_DONE, sbase, null);
				// After a create the dialog switches to update mode, so the next OK edits the same
				// object.
				isNewObject = false;
				
				if (sbase instanceof Parameter){
					Parameter param = (Parameter)sbase;
					// A parameter whose annotation string is non-empty is announced to listeners
					// but not to MainWindow.SBaseAdded.
					if (param.getAnnotationString().equals("")) {
						MainWindow.getLastInstance().SBaseAdded(sbase);
					}
				} else {
					MainWindow.getLastInstance().SBaseAdded(sbase);
				}
				break;
			case UPDATE_DONE:
				fireListeners(UPDATE_DONE, sbase, oldValues);
				// A species reference change is reported as a change of its reaction.
				if(this instanceof SpeciesReferenceDialog) {
					MainWindow.getLastInstance().SBaseChanged(((SpeciesReferenceDialog)this).getReaction());
				} else {
					MainWindow.getLastInstance().SBaseChanged(sbase);
				}
				break;
			default:
				// Other codes return before the edited flag and the labels are reset.
				return;
		}

		isEdited = false;
	
		updateApproveLabel();

		ControlPanelMainWindow target = 
        MainWindow.getLastInstance().getTargetControlPanelWindow();
		if(target != null) {
			target.processTableReload(false);
		}
	}

    public SBase getObjectBak() {
	return sbEditingBak;
    	}
	
	/**
	 * when call kineticLaw Dialog to new kinetic law object
	 * @throws Exception Exception
	 */
	public void updateObjectFromKineticLawDialog() throws Exception {
		// Only a ParameterDialog goes on. Dialog values are not read here; only a pending new
		// object is announced.
		if (!(this instanceof ParameterDialog)){
			return;
		}
		
		if (isNewObject) {
			fireListeners(CREATE_DONE, editingSBase, null);
			isNewObject = false;

			if (editingSBase instanceof Parameter){
				Parameter param = (Parameter)editingSBase;
				if (param.getAnnotationString().equals("")) {
					MainWindow.getLastInstance().SBaseAdded(editingSBase);
				}
			} else {
				MainWindow.getLastInstance().SBaseAdded(editingSBase);
			}

		}
		isEdited = false;
		updateApproveLabel();
		MainWindow lastInstance = MainWindow.getLastInstance();
		if (lastInstance != null) {
			ControlPanelMainWindow target = 
				lastInstance.getTargetControlPanelWindow();
			if(target != null) {
				target.processTableReload(false);
			}
		}
	}

	/**
	 * Cancel editing and notify listeners
	 */
	public void cancelDialog() {
		if(parentpanel != null)
			parentpanel.setLisDialogVisiable(false);
		fireListeners(DIALOG_CANCELED, editingSBase, null);
		
		// This is cleared after the listeners run, so they still receive the cancelled object.
		editingSBase = null;
	}
	
	/**
	 * Set the generator of Notes and Annotation inputs.<br>
	 * Unavailable prior to setAnyInputFactory
	 * @param factory generator of AnyInput object
	 */
	public static void setAnyInputFactory(AnyInputFactory factory) {
		anyInputFactory = factory;
	}

	/**
	 * Extract AnyInput of  Notes and Annotation<br>
	 * @param field_const cont flag
	 * @return AnyInput object
	 */
	public AnyInput getAnyInput(int field_const) {
		if(field_const == NOTES_FIELD && notesInput != null) { return notesInput; }
		if(field_const == ANNOTATION_FIELD && annotationInput != null) { return annotationInput; }
		return null;
	}
	
	public void releaseAll() {
		notesInput = null;
		annotationInput = null;
		editingSBase = null;
		listeners.clear();
		// After this call, adding, removing or firing listeners fails, since the list is gone.
		listeners = null;
	}
	
	/// for update notes and annotation
	private void setNotesAndAnnotationToDialog(SBase sbase) {
		if(notesInput != null) {
			Any any = LibSBMLUtil.getNotes(sbase, null);
			notesInput.setAny(any);
		}
		if(annotationInput != null) {
			Any any = LibSBMLUtil.getAnnotation(sbase, null);
			annotationInput.setAny(any);
		}
	}
	
	/// for update notes and annotation
	private void setNotesAndAnnotationFromDialog(SBase sbase) throws Exception {
		if(notesInput != null) {
			notesInput.getAny();
		}
		if(annotationInput != null) {
			annotationInput.getAny();
		}
	}
	
	private void setNotesAndAnnotationEnabled(boolean isEnabled) {
		if(notesInput != null) {
			notesInput.setEnabled(isEnabled);
		}
		if(annotationInput != null) {
			annotationInput.setEnabled(isEnabled);
		}
	}
	
	public void addSBaseDialogListener(SBaseDialogListener l) {

		synchronized(listeners) {
			int count = listeners.size();
			boolean exists = false;
			for(int i = 0; i < count; i++) {
				SBaseDialogListener listener = (SBaseDialogListener)listeners.elementAt(i);
				// A listener equal to one already held is not added again.
				if(listener.equals(l)) {
					exists = true;
					break;
				}
			}
			if(!exists) {
				listeners.add(l);
			}
		}

	}
	
	public void removeSBaseDialogListener(SBaseDialogListener l) {

		synchronized(listeners) {
			int count = listeners.size();
			for(int i = 0; i < count; i++) {
				SBaseDialogListener listener = (SBaseDialogListener)listeners.elementAt(i);
				if(listener.equals(l)) {
					// Only the first equal listener is removed.
					listeners.remove(listener);
					break;
				}
			}
		}

	}
	
	private void fireListeners(int userAction, SBase sbase, String[] oldValues) {
		
		
		// Listeners are called on a copy, so one may add or remove listeners while being notified.
		Vector list = (Vector)listeners.clone();
		
		for(int i = 0; i < list.size(); i++) {
			SBaseDialogListener listener = (SBaseDialogListener)list.elementAt(i);
			switch(userAction) {
				case CREATE_DONE: 
					listener.objectCreated(sbase);
					break;
				case UPDATE_DONE: 
					listener.objectUpdated(sbase, oldValues);
					break;
				case DIALOG_CANCELED: 
					listener.dialogCanceled(sbase);
					break;
				default:
			}
		}

	}
	
	protected void updateApproveLabel() {
		if(isNewObject) {
			okButton.setText("Add");
		} else {
			okButton.setText("Update");
		}
		// An unedited dialog disables OK and makes Close the Enter default; an edited one makes OK
		// the default.
		if(isEdited) {
			okButton.setEnabled(true);
			cancelButton.setText("Cancel");
			rootPane.setDefaultButton(okButton);
		} else {
			okButton.setEnabled(false);
			cancelButton.setText("Close");
			rootPane.setDefaultButton(cancelButton);
		}
	}

	public void show() {
		// The label and default button are refreshed before every show.
		updateApproveLabel();
		super.show();
	}

	protected void okButton_actionPerformed() {
		try {
			
			//読み取り専用ダイアログの開くボタンを押す操作への対応
			SBModel sbm = null;
			try {
				sbm = MainWindow.getLastInstance().getCurrentModel().getSBModel();
				// Without a current model the action ends without a message.
				if(sbm == null) return;
			} catch (Exception ex) {
				return;
			}
			
			if (this instanceof ConstraintDialog) {
      	Model model = null;
      	try {
      		model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
      		if (model == null) return;
      	} catch (Exception ex) {
      		return;
      	}
      	ConstraintDialog constraintDialog = (ConstraintDialog)this;
      	try{
		   		    // A failed check without an exception ends the action silently.
		   		    boolean checkOk = ConstraintDialog.checkDialogInputed(model, editingSBase, constraintDialog.getMathText(), constraintDialog.getMsgText());
		 	    	if(!checkOk) return;
			    }catch(Exception e){
            // Only this exact message gets the escape offer; any other message, or a null one, is
            // rethrown to the error dialog below. The text must match what checkDialogInputed
            // throws.
            if(e.getMessage()==null || !e.getMessage().equals("There are forbidden characters in the input.\nThe rule is as follows. \n\n &  --> &amp; \n <  --> &lt; \n >  --> &gt; \n \"  --> &quot; \n\nPress [Yes], It will be changed automatically. \nPress [No],  It's possible to rewrite it by myself. \n\n")){
                throw e;
            }
                
			    	int value = JOptionPane.showConfirmDialog(null, "There are forbidden characters in the input.\nThe rule is as follows. \n\n &  --> &amp; \n <  --> &lt; \n >  --> &gt; \n \"  --> &quot; \n\nPress [Yes], It will be changed automatically. \nPress [No],  It's possible to rewrite it by myself. \n\n", "Notice", JOptionPane.YES_NO_OPTION);
			    	if(value!=JOptionPane.YES_OPTION){
			          return;
			    	}
			    	// After Yes, the escaped text replaces the message and the update goes on
			    	// without checking the input again.
			    	String newmsg = StringTool.toEscape(StringTool.toNonEscape(constraintDialog.getMsgText()));
			    	constraintDialog.setMsgText(newmsg);
			    }	
      } else if (this instanceof SpeciesDialog) {
      	SpeciesDialog spDlg = (SpeciesDialog)this;
      	if(spDlg.getBoundaryConditionRadioButton() == null || spDlg.getConstantRadioButton() == null) return;
				
      	Species species = (Species)editingSBase;
      	boolean boundaryCondition = spDlg.getBoundaryConditionRadioButton().isSelected();
      	boolean constant = spDlg.getConstantRadioButton().isSelected();
      	// A species that is neither boundary nor constant may not be both a rule variable and part
      	// of reactions.
      	if(!boundaryCondition && !constant){
    	  	boolean usedbyrule = SBModel.isSpeciesBeUsedAsVariableByRule(sbm,species);
            boolean usedbyreaction = CelldUtil.isSpeciesBeUsedInReactionLinks(sbm,species);
            if(usedbyrule &&	usedbyreaction){
                JOptionPane.showMessageDialog(this,
                   "Can not update this Species to \n"
                         +"  [ boundaryCondition ]='false'  AND  [ constant ]='false' ,  \n"
                         +"because it has been used by Rules & Reactions together.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // A constant species without boundary condition may not be a reactant or product.
        if(!boundaryCondition && constant == true){
            boolean used = SBModel.beUsedAsReactantOrProductByReaction(sbm, species);
            if(used){
                JOptionPane.showMessageDialog(this,
                   "Can not update this Species to \n"
                         +"  [ boundaryCondition ]='false'  AND  [ constant ]='true' ,  \n"
                         +"because it has been used by Reactions.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
      }
		
			//ID change
			String strOldID = null;
			if(editingSBase instanceof SpeciesType) {
				strOldID = editingSBase.getId();
			}
			
      //okボタンアクション
			updateObject();
			
			SBMLPanelLists pLists = sbm.getSBMLPanelLists();
			SBaseListPanel sblPanel = pLists.getSBaseListPanel(5);
			// The element dialogs of panels 5 and 6 are cast to RuleDialog and ReactionDialog, so
			// those panels must hold them.
			RuleDialog ruledlg = (RuleDialog) sblPanel.getElementDialog();
			SBaseListPanel rPanel = pLists.getSBaseListPanel(6);
			ReactionDialog reactiondlg = (ReactionDialog) rPanel.getElementDialog();
			
			if(this instanceof SpeciesDialog) {
			  // The flag is raised while the rule dialog's variable list is refilled, so the
			  // refill does not mark the rule dialog edited. Its earlier value is restored
			  // afterwards.
			  boolean need = ruledlg.isDoNotNeedToResponseForEdited();
			    ruledlg.setDoNotNeedToResponseForEditedFlg(true);
			    ruledlg.updateVariableComboBox(sbm, 2, editingSBase);
			    ruledlg.setDoNotNeedToResponseForEditedFlg(need);
				//--- 
				reactiondlg.updateKineticLawDialog();
			} else if(editingSBase instanceof Rule) {
				reactiondlg.updateKineticLawDialog();
			} else if(editingSBase instanceof SpeciesType) {
			}
			
			// mark the model as changed
			if (!(this instanceof EventAssignmentDialog) && !(this instanceof UnitDialog)) {
				MainWindow.getLastInstance().getCurrentModel().setHasAnySBaseChangedFlg(true);
			}
      
		} catch (Exception e) {
			// A failure leaves the dialog open with the error shown.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	public boolean update_actionPerformed() {
    try{
    		updateObject();
    } catch (Exception e){
    		JOptionPane.showMessageDialog(this, e.getMessage(),"Confirmation", JOptionPane.WARNING_MESSAGE);
        // On failure the dialog is shown again as modal, and false is returned.
        setModal(true);
        setVisible(true);
    		return false;
    }
    
    return true;
	}

	protected void cancelButton_actionPerformed() {
		cancelDialog();
	}
	
	
	//for set Dialog's edited flag
	public void someFieldIsEdited() {
		//EventAssignmentListdialogの'Add'ボタンを利用する場合、
		//それ以外のエディタにとっては変更、作成していないにもかかわらず
		//INPUT FIELDが変更された扱いスルスケースが存在する。
		//そこで、このフラグで判断し、このフラグがtrueの時は
		//inputField の変更リスナーなどが実行しないようする。
		if(bDoNotNeedToResponseForEdited) {
			// While the flag is set, field changes do not mark the dialog edited.
			return;
		}
		// The label is updated only on the first edit.
		if(!isEdited) {
			isEdited = true;
			updateApproveLabel();
		}
	}

	/**
	 * For text filed listener
	 */
	protected class MyDocumentListener implements DocumentListener {
		/**
		 * Attribute-only changes do not count as edits.
		 */
		public void changedUpdate(DocumentEvent e) {}
		public void insertUpdate(DocumentEvent e) { someFieldIsEdited(); }
		public void removeUpdate(DocumentEvent e) { someFieldIsEdited(); }
	}

	/**
	 * For radio button listener
	 */
	protected class MyRadioButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) { someFieldIsEdited(); }
	}
	
    public void changeNotesforIdChange(HashMap hashNotes, String oldId, String newId) {
        if ( hashNotes != null && oldId != null && newId != null ) {
            // Nothing changes if any argument is null or oldId is absent; an existing newId entry
            // is replaced.
            if ( hashNotes.containsKey(oldId) ) {
                Any notes = (Any)hashNotes.get(oldId);
                hashNotes.remove(oldId);
                hashNotes.put(newId, notes);
            }
        }
    }

	protected boolean isDoNotNeedToResponseForEdited() {
		return bDoNotNeedToResponseForEdited;
	}
	protected void setDoNotNeedToResponseForEditedFlg(boolean flg) {
		 bDoNotNeedToResponseForEdited = flg;
	}
	
	protected class comboItem{
		public String id = "";
		public String name = ""; 
		public String displayName = "";
		
		/**
		 * Combo boxes show displayName.
		 */
		public String toString(){
			return displayName;
		}
		
	}
}
