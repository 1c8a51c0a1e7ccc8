/*
 * Edits one SBML Event in a Swing dialog: id, name, trigger and delay formulas, the
 * useValuesFromTriggerTime flag, and its event assignments through a child list dialog. setObject
 * keeps the caller's event in sbEditingBak and hands a clone to the list dialog, so assignment
 * edits touch only the copy. doEventDialogUpdate checks the field input, merges the copy's
 * assignments back into the real event (or into a new Event), copies the field values with
 * setObjectFromDialog and notifies the main-window listeners. Both that method and
 * setObjectFromDialog need a current model from MainWindow, because checks and new events take its
 * level and version.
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
import java.lang.reflect.Constructor;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.util.ObjectHistoryManager;
import jp.garsaza.celldesigner.util.SBaseComparator;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.Delay;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Trigger;
import org.sbml.libsbml.libsbml;

/**
 * Event dialog class.
 */
public class EventDialog extends SBaseDialog implements  MathEditor
{
	/**
	 * Index of the event-assignment list in listDialog, dialogClassName and isFirstShowing.
	 */
	public static final int LIST_OF_EVENTASSIGNMENTS  = 0;
	/**
	 * Length of every per-list array; loops over the child lists run from 0 to this value.
	 */
	public static final int SIZE_OF_LISTS = 1;

	private JTextField idTextField;
	private JTextField nameTextField;
	private JTextField triggerTextField; 
	private JTextField delayTextField; 
	private JTextField timeUnitsField;

	private JButton eventAssignmentButton;
	private JRadioButton useValuesFromTriggerTimeRadio;
	private JRadioButton useValuesFromTriggerTimeFalseRadio;

	private MathEditPanel2 mathPanel; //New Graphic AST Edit

	// segments for dialog
	private boolean[] isFirstShowing;
	/**
	 * One child list dialog per list index, filled by initListDialogs in each constructor.
	 */
	private SBaseListDialog[] listDialog = new SBaseListDialog[SIZE_OF_LISTS];
	/**
	 * Simple class names of the element dialogs; initListDialogs prefixes this class's package and
	 * builds them by reflection, so entry i must name a class in this package with a public
	 * constructor taking a java.awt.Dialog.
	 */
	private static String[] dialogClassName = { 
			"EventAssignmentDialog",
	};

	/**
	 * Counter handed out by givemeNextActionCounter; resettActionCounter sets it back to 0
	 * whenever a new or existing object is loaded.
	 */
	private long lActionCounter = 0;
	/**
	 * Constructor.
	 */
	public EventDialog()  
	{
		initListDialogs();
		initIsFirstShowing();
	}

	/**
	 * Constructor.
	 */
	public EventDialog(Dialog owner)
	{
		super(owner);
		initListDialogs();
		initIsFirstShowing();
	}

	/**
	 * Constructor.
	 */
	public EventDialog(Frame owner)
	{
		super(owner);
		initListDialogs();
		initIsFirstShowing();
	}

	/**
	 * Create dialog panel.
	 * @return created JPanel
	 */
	protected JPanel createDialogPanel()
	{
		mainPanel = new JPanel();
		mainPanel.setLayout(null);

		// These widths must be set before setLayoutConstants, which derives the shared layout
		// constants such as TEXT_POSITION_X.
		LABEL_WIDTH = 65;
		TEXT_WIDTH = 400; 
		setLayoutConstants();

		// Absolute layout: yline is the top of the current row and grows by BASELINE_SKIP per row.
		int yline = VERTICAL_MARGIN;

		//////////////////////////////////////////////////////////////////////////////////////////
		JLabel idLabel = new JLabel("id");
		idLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline,
				LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(idLabel, null);

		idTextField = new JTextField();
		idTextField.setBounds(new Rectangle(
				TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		idTextField.setEditable(true);
		idTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(idTextField, null);
		yline += BASELINE_SKIP;

		//////////////////////////////////////////////////////////////////////////////////////////
		JLabel nameLabel = new JLabel("name"); 
		nameLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline,
				LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(nameLabel, null);

		nameTextField = new JTextField();
		nameTextField.setBounds(new Rectangle(
				TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		nameTextField.setEditable(true);
		nameTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(nameTextField, null);
		yline += BASELINE_SKIP;

		//////////////////////////////////////////////////////////////////////////////////////////
		JLabel triggerLabel = new JLabel("trigger");
		triggerLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline,
				LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(triggerLabel, null);

		//New Graphic AST Edit
		mathPanel = new MathEditPanel2();
		// createUI returns the panel's total height, which decides where the delay label and all
		// later rows go.
		int mpheight = mathPanel.createUI(TEXT_WIDTH, LINE_HEIGHT, BASELINE_SKIP);

		mathPanel.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, mpheight));
		// Text field 1 of the math panel holds the trigger and field 2 the delay; both report
		// edits through docListener like the plain fields.
		triggerTextField =  mathPanel.getTextField(1); 
		triggerTextField.setEditable(true);
		triggerTextField.getDocument().addDocumentListener(docListener);
		delayTextField =  mathPanel.getTextField(2); 
		delayTextField.setEditable(true);
		delayTextField.getDocument().addDocumentListener(docListener);

		mainPanel.add(mathPanel, null);

		JLabel delayLabel = new JLabel("delay");
		// Puts the delay label beside the last row of the math panel, one BASELINE_SKIP above its
		// bottom edge.
		delayLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline+mpheight-BASELINE_SKIP,
				LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(delayLabel, null);

		// Moves yline to the top of the math panel's last row so the next BASELINE_SKIP starts a
		// fresh row; e.g. with mpheight 70 and LINE_HEIGHT 20, the radio row starts 50 +
		// BASELINE_SKIP below the trigger row.
		yline += (mpheight - LINE_HEIGHT);  
		timeUnitsField = new JTextField();

		yline += BASELINE_SKIP;


		//////////////////////////////////////////////////////////////////////////////////////////
		int radioLabelWidth = 130;
		JLabel useLabel = new JLabel("useValuesFromTriggerTime");
		useLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline,
				LABEL_WIDTH + radioLabelWidth, LINE_HEIGHT));

		useValuesFromTriggerTimeRadio = new JRadioButton("true");
		useValuesFromTriggerTimeRadio.addActionListener(radioListener);
		useValuesFromTriggerTimeRadio.setBounds(TEXT_POSITION_X + radioLabelWidth, yline, BUTTON_WIDTH, LINE_HEIGHT);

		useValuesFromTriggerTimeFalseRadio = new JRadioButton("false");
		useValuesFromTriggerTimeFalseRadio.addActionListener(radioListener);
		// The false button sits one button width plus margin right of the true button.
		useValuesFromTriggerTimeFalseRadio.setBounds(TEXT_POSITION_X + BUTTON_WIDTH + BUTTON_MARGIN + radioLabelWidth, yline, 
				BUTTON_WIDTH, LINE_HEIGHT);

		// The group keeps the two buttons exclusive, so the false button is selected exactly when
		// the true one is not.
		ButtonGroup group = new ButtonGroup();
		group.add(useValuesFromTriggerTimeRadio);
		group.add(useValuesFromTriggerTimeFalseRadio);

		mainPanel.add(useLabel, null);
		mainPanel.add(useValuesFromTriggerTimeRadio, null);
		mainPanel.add(useValuesFromTriggerTimeFalseRadio, null);
		yline += BASELINE_SKIP;

		//////////////////////////////////////////////////////////////////////////////////////////
		JLabel eventAssignmentLabel =  new JLabel("listOfEventAssignments");
		eventAssignmentLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, 
				LABEL_WIDTH + 90, LINE_HEIGHT));
		mainPanel.add(eventAssignmentLabel);

		eventAssignmentButton = new JButton("Show list..");
		eventAssignmentButton.setBounds(new Rectangle(
				TEXT_POSITION_X + TEXT_WIDTH - SHOW_LIST_BUTTON_WIDTH, yline,
				SHOW_LIST_BUTTON_WIDTH, LINE_HEIGHT));
		eventAssignmentButton.addActionListener (new ActionListener() {	
			public void actionPerformed(ActionEvent e) {
				listDlgButton_actionPerformed(LIST_OF_EVENTASSIGNMENTS);
			}
		} );
		eventAssignmentButton.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// While the list button has focus it becomes the default button, so Enter opens
				// the assignment list instead of pressing OK.
				rootPane.setDefaultButton(eventAssignmentButton);
			}
		});
		mainPanel.add(eventAssignmentButton, null);

		yline += BASELINE_SKIP;

		//////////////////////////////////////////////////////////////////////////////////////////
		BUTTON_POSITION_Y = yline;
		setDefaultButtonsLayout();
		addDefaultButtonsToPanel();

		return mainPanel;
	}



	protected SBase createInitialObject()
	{
		// A fresh Event in the current SBML namespaces, with no trigger, delay or assignments.
		return new Event(LibSBMLUtil.getCurrentSBMLNamespaces());
	}



	/**
	 * Set dialog from object.
	 * @param sbase
	 */
	protected void setDialogFromObject(SBase sbase) 
	{
		// A null object leaves every field as it was.
		if (sbase==null) return;
		Event ev = (Event) sbase;

		String id = ev.getId();
		idTextField.setText(id);
		idTextField.setCaretPosition(id.length());

		String name = ev.getName();
		nameTextField.setText(name);
		nameTextField.setCaretPosition(name.length());

		// An event without a trigger or delay shows an empty field instead of a formula.
		String trigger = "";
		if(ev.getTrigger() != null)	 trigger = libsbml.formulaToString(ev.getTrigger().getMath());
		triggerTextField.setText(trigger);
		triggerTextField.setCaretPosition(trigger.length());

		String delay = "";
		if(ev.getDelay() != null)	delay = libsbml.formulaToString(ev.getDelay().getMath());
		delayTextField.setText(delay);
		delayTextField.setCaretPosition(delay.length());

		String timeUnits = ev.getTimeUnits();
		timeUnitsField.setText(timeUnits);
		timeUnitsField.setCaretPosition(timeUnits.length());

		boolean useValuesFromTriggerTime = ev.getUseValuesFromTriggerTime();
		useValuesFromTriggerTimeRadio.setSelected(useValuesFromTriggerTime);
		// Both buttons are set explicitly so the pair always matches the event's flag.
		useValuesFromTriggerTimeFalseRadio.setSelected(!useValuesFromTriggerTime);

		mathPanel.clearSelectedItemText();
	}



	/**
	 * Set object from dialog.
	 * @param sbase
	 */
	protected void setObjectFromDialog(SBase sbase)  throws Exception
	{
		// Anything that is not an Event, or a missing current model, makes this a silent no-op.
		if (sbase==null) return; 
		if(!( sbase instanceof Event)) return;
		Event ev = (Event) sbase;
		SBModel sbModel = null;
		try{
			sbModel=MainWindow.getLastInstance().getCurrentModel().getSBModel();
			if(sbModel==null || sbModel.getModel()==null) return;
		}catch(Exception ex){ return;} 

		try{ 
			// Validation runs before any change, so a rejected input leaves the event untouched;
			// the assignment count is read from the event passed in, not from the list dialog.
			checkInputedValueInThisDialog(sbModel.getModel());
			if (ev.getNumEventAssignments() == 0) 
				throw new Exception ("One or more EventAssignments must be added.");
		}catch(Exception myErr){ throw myErr;}

		// for notes.
		String oldID = new String(ev.getId());
		String newID = new String(idTextField.getText());

		ev.setId(idTextField.getText());
		ev.setName(nameTextField.getText());

		String trigger = triggerTextField.getText();
		// createTrigger is called on every save, and the trigger math is replaced by whatever the
		// field parses to.
		ev.createTrigger().setMath(libsbml.parseFormula(trigger));
		String delay = delayTextField.getText();
		// A blank or whitespace-only delay field removes the delay; any other text replaces it
		// with a parsed formula.
		if (delay == null || ("".equals(delay.trim())) )
			ev.setDelay(null);
		else 
			ev.createDelay().setMath(libsbml.parseFormula(delay));

		ev.setTimeUnits(timeUnitsField.getText());


		// Runs after the math is set, so the conversion sees the formulas just parsed.
		if(ev.getDelay() != null)
			LibSBMLUtil.changetoAstTimeNode(ev.getDelay().getMath());
		if(ev.getTrigger() != null)
			LibSBMLUtil.changetoAstTimeNode(ev.getTrigger().getMath());

		// modifying notes for id change.
		if(!( newID.equals(oldID))){
			HashMap hashUnitNotes = sbModel.getHashEventNotes();
			changeNotesforIdChange(hashUnitNotes, oldID, newID);
		}

		// Only the true button is read; if neither button is selected the flag is saved as false.
		boolean useValues = useValuesFromTriggerTimeRadio.isSelected();
		ev.setUseValuesFromTriggerTime(useValues);
	}


	/**
	 * Set components enabled to be editable or not.
	 * @param isEnabled
	 */
	protected void setComponentsEnabled(boolean isEnabled)
	{
		idTextField.setEnabled(isEnabled);
		nameTextField.setEnabled(isEnabled);
		triggerTextField.setEnabled(isEnabled);
		delayTextField.setEnabled(isEnabled);
		timeUnitsField.setEnabled(isEnabled);
		// Disabling also unbinds the child list and disables its element dialog; enabling leaves
		// them as they are until setListDialogs binds a list.
		changeListDialogsEnablility(isEnabled);
		useValuesFromTriggerTimeRadio.setEnabled(isEnabled);

		useValuesFromTriggerTimeFalseRadio.setEnabled(isEnabled);
		okButton.setEnabled(isEnabled);
		cancelButton.setEnabled(isEnabled);
	}


	/**
	 * Release all members.
	 */
	protected void releaseAllMembers()
	{
		for(int i=0; i<SIZE_OF_LISTS; i++) {
			listDialog[i].releaseAll();
			listDialog[i] = null;
			listDialog = null;
		}
	}



	// method for list and element dialogs
	protected boolean hasChildListDialog()  { return true; }

	/**
	 * Mode 1 makes each list dialog modal; any other mode makes it modeless.
	 */
	protected void setChildDialogMode(int mode)
	{
		for(int i=0; i<SIZE_OF_LISTS; i++) {
			listDialog[i].setElementDialogMode(mode);
			if (mode == 1) 	listDialog[i].setModal(true);
			else 					listDialog[i].setModal(false);
		}
	}


	protected void updateChildDialog()
	{
		for (int i=0; i < SIZE_OF_LISTS; i++) {
			SBaseListDialog listDlg = listDialog[i];
			if (listDlg != null) listDlg.updateDialog();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// method for dialog
	/////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Initialize list dialogs.
	 */
	private void initListDialogs()
	{
		for (int i=0; i<SIZE_OF_LISTS; i++) {
			listDialog[i] = new ListDialog(this);
			listDialog[i].setTitle (LibSBMLUtil.getListTagName("Event", i));
			listDialog[i].addSBaseListDialogListener(new MyListListener(i));
			SBaseDialog elementDialog =  null;


			String dialogName = this.getClass().getPackage().getName() + "." + dialogClassName[i];
			Component owner =  listDialog[i];
			// Looks up the element dialog's constructor that takes a java.awt.Dialog and passes
			// the list dialog as owner.
			try {
				Class clinfo = Class.forName("java.awt.Dialog");
				Constructor con = Class.forName(dialogName).getConstructor(new Class[] {
						clinfo
				});
				elementDialog =  (SBaseDialog) con.newInstance(new Object[] {
						owner
				});
			}
			catch (Exception e) {
				DebugPrinter.println(1,
						"UnitDefinitionDialog-initListDialogs-cannnot construct:" +
								dialogClassName[i] + " ,skip");
				// On any reflection failure the list dialog keeps no element dialog and the loop
				// goes on to the next index.
				continue;
			}

			if (elementDialog != null) {
				elementDialog.setTitle(LibSBMLUtil.getElementClassName("Event", i));
				listDialog[i].setElementDialog(elementDialog);
			}
		}
		// Child lists start unbound until an object is loaded.
		changeListDialogsEnablility(false);
	}

	/**
	 * Change list-dialogs isEnabled.
	 * @param isEnabled
	 */
	private void changeListDialogsEnablility(boolean isEnabled)
	{
		for (int i=0; i<SIZE_OF_LISTS; i++) {
			// Only the disable case acts; true changes nothing here.
			if (!isEnabled) {
				listDialog[i].setSBaseList(null);
				listDialog[i].disableChildDialog();
			}
		}
	}

	/**
	 * Set list dialogs from event object.
	 * @param event
	 */
	private void setListDialogs(Event event)
	{
		// A null event leaves the lists unbound and disabled; otherwise each list is bound to the
		// event's assignment list.
		changeListDialogsEnablility(event != null);
		if (event == null) return;
		for (int i=0; i<SIZE_OF_LISTS; i++) {
			listDialog[i].setSBaseList(event.getListOfEventAssignments());
		}
	}

	private void listDlgButton_actionPerformed(int i)
	{
		showListDialog(i);
	}

	/**
	 * Set position for child dialog. 
	 * if it is first showing, the dialog is set 
	 * at the horizontally middle position of its 
	 * parent-dialog. 
	 * else the dialog is not moved from its position.
	 * @param i
	 */
	private void setListDialogPosition(int i)
	{
		// Centres the list dialog horizontally on this dialog at the same top edge, but only on
		// its first showing; later showings keep wherever the user moved it.
		if (listDialog[i] != null) {
			if (isFirstShowing[i]) {
				Point p = getLocation();
				Dimension mysize = getSize();
				Dimension dlgsize = listDialog[i].getSize();
				// E.g. this dialog at x 100 and width 600 with a 400-wide list dialog gives x =
				// 100 + 100 = 200; a negative result is clamped to 0 below.
				int x = p.x + (mysize.width-dlgsize.width)/2;
				int y = getLocation().y;
				if (x < 0) x = 0;
				if (y < 0) y = 0;
				listDialog[i].setLocation(x, y);
				isFirstShowing[i] = false;
			}
		}
	}

	private void initIsFirstShowing()
	{
		isFirstShowing = new boolean[SIZE_OF_LISTS];
		for (int i=0; i<SIZE_OF_LISTS; i++) {
			isFirstShowing[i] = true;
		}
	}

	private void showListDialog(int i)
	{
		setListDialogPosition(i);
		listDialog[i].show();
		// The element dialog starts hidden each time the list is shown.
		if (listDialog[i].getElementDialog() != null) 
			listDialog[i].getElementDialog().setVisible(false);
	}


	/////////////////////////////////////////////////////////////////////////////////////////////
	// inner class SBaseListDialogListener implementation
	/////////////////////////////////////////////////////////////////////////////////////////////

	private class MyListListener implements SBaseListDialogListener
	{
		String listName = "";
		int listNumber;

		public MyListListener(int i)
		{
			listName = LibSBMLUtil.getListTagName("Event", i);
			listNumber = i;
		}

		/**
		 * Additions, updates and removals in the list all end in updateObject; a failure there is
		 * only logged at level 1 and not reported to the user.
		 */
		public void elementAdded(SBase sbase)
		{
			DebugPrinter.println(2, listName + ":elementAdded()");
			try { updateObject(); } catch (Exception e) { 
				DebugPrinter.println(1, "EventDialog.MyListListener.elementAdded: "
						+ listName + " failed.");
			}

		}

		public void elementUpdated(SBase sbase, String[] oldValues)
		{
			DebugPrinter.println(2, listName + ":elementUpdated()");			
			try { updateObject(); } catch (Exception e) { 
				DebugPrinter.println(1, "EventDialog.MyListListener.elementUpdated: "
						+ listName + " failed.");
			}		
		}

		public void elementMousePressed(SBase sb) { }

		public void elementsRemoved(SBase[] sbases, int[] index)
		{
			DebugPrinter.println(2, listName + ":elementsRemoved()" + sbases.length);
			try { updateObject(); } catch (Exception e) { 
				DebugPrinter.println(1, "EventDialog.MyListListener.elementsRemoved: "
						+ listName + " failed.");
			}		
		}

		public void elementsSelected(SBase[] sbases)
		{
			DebugPrinter.println(2, listName + ":elementsSelected()" + sbases.length);
		}

		public void elementsDeselected()
		{
			DebugPrinter.println(2, listName + ":elementsDeselected()");
		}

		public void dialogClosed()
		{
			DebugPrinter.println(2, listName + ":dialogClosed()");
			// Closing the list only hides it, so reopening keeps its position and contents.
			listDialog[listNumber].setVisible(false);
		}
	}



	/**
	 * Non-Event objects are ignored without any change.
	 */
	public void setObject(SBase sbase)
	{
		if(!( sbase instanceof Event)) return;

		// Resetting first empties the child list and hides it with its element dialog before the
		// new event is bound.
		resettActionCounter();

		// The caller's event stays in sbEditingBak, and the list dialog edits only the clone in
		// editingSBase until doEventDialogUpdate merges it back.
		sbEditingBak = sbase;
		editingSBase = (SBase) sbase.cloneObject();
		isNewObject = false;

		//Changing list dialog enability	
		setListDialogs((Event) editingSBase);
	}


	public void setNewObject()
	{
		resettActionCounter();
		super.setNewObject();

		//Changing list dialog enability	
		setListDialogs((Event) super.getObject());
	}


	/////////////////////////////////////////////////////////////////////////////////////////////
	// add for mathedit
	/////////////////////////////////////////////////////////////////////////////////////////////
	public SBaseListDialog getSBaseListDialog(int list_const)
	{
		// Any index outside 0 to SIZE_OF_LISTS - 1 yields null.
		if(list_const >= 0 && list_const < SIZE_OF_LISTS)
			return listDialog[list_const];
		return null;
	}

	public MathEditPanel getMathEditPanel()
	{
		return this.mathPanel;
	}

	public long getActionCounter()
	{
		return lActionCounter;
	}
	public long givemeNextActionCounter()
	{
		// Post-increment: after a reset the first call returns 0, the next 1, and so on.
		return lActionCounter++;
	}
	public void resettActionCounter()
	{
		lActionCounter = 0;

		// Only the first ListDialog found is reset, because of the break below; it gets an empty
		// ListOf and its element dialog is cleared and hidden.
		for(int i = 0; i < listDialog.length; i++){
			if( !(listDialog[i] instanceof ListDialog)) continue;

			ListDialog lstDialog = ((ListDialog)listDialog[i]);
			lstDialog.setSBaseList(new ListOf());
			lstDialog.setVisible(false);

			SBaseDialog elementDlg = lstDialog.getElementDialog();
			elementDlg.setObject(null);
			elementDlg.setVisible(false);
			break;
		}		
	}

	public void doEventDialogUpdate() {
		ListDialog lstDialog = null;
		for(int i = 0; i < listDialog.length; i++){
			if( !(listDialog[i] instanceof ListDialog)) continue;
			lstDialog = ((ListDialog)listDialog[i]);
			break;
		}

		if(lstDialog == null) return;
		// For an existing object there must be an Event in sbEditingBak to merge into.
		if( !isNewObject && (sbEditingBak == null || !(sbEditingBak instanceof Event))) return;

		SBModel sbModel = null;
		try{
			sbModel=MainWindow.getLastInstance().getCurrentModel().getSBModel();
			if(sbModel==null || sbModel.getModel()==null) return;
		}catch(Exception ex){ return;} 

		try{ 
			// Invalid field input ends the update silently, so nothing is merged and no listener
			// fires.
			checkInputedValueInThisDialog(sbModel.getModel());
		}catch(Exception myErr){ return;}

		// A new object gets a fresh Event at the model's level and version; an existing one is
		// edited in place, with its string form and assignment count taken first for the listeners
		// and the merge.
		Event eventReal = new Event(sbModel.getModel().getLevel(), sbModel.getModel().getVersion());
		String[] oldValues = (String[])null;
		int oldCount = 0;
		if(!isNewObject) {
			eventReal = ((Event)(sbEditingBak));
			oldValues = LibSBMLUtil.toStrings(sbEditingBak);
			oldCount = (int)((Event)(eventReal)).getListOfEventAssignments().size();
		}
		int iSizeOld = oldCount;
		int iRemnantedSize = iSizeOld;

		Event eventWork = ((Event)(editingSBase));
		int iSizeWork = (int) ((Event)eventWork).getListOfEventAssignments().size() ;
		// An empty working list ends the update, because an event needs at least one assignment.
		if(iSizeWork <= 0) { return; }

		boolean[] bDone = new boolean[iSizeWork];
		for(int i = 0; i < iSizeWork; i++)
		{ bDone[i]=false; }

		ObjectHistoryManager[] lstHis = lstDialog.getObjectHistoryManager();
		// The pruned history is read one entry per old assignment position; iWillBeRemoveRowId
		// below has iSizeOld slots and is indexed by history position.
		lstHis = ObjectHistoryManager.removeUselessHisData(lstHis);

		if(iSizeOld > 0) {

			int iInit = -1;
			int[] iWillBeRemoveRowId = new int[iSizeOld];
			for(int i = 0; i < iSizeOld; i++){ iWillBeRemoveRowId[i] = iInit; }
			int iWillBeRemoveCount = 0;

			for(int i = 0; i < lstHis.length; i++) {
				// A history entry with no newest state marks an old assignment that was deleted in
				// the working copy.
				if( lstHis[i].getNewestMe() == null) { //To be Removed old.
					iWillBeRemoveCount++;
					iWillBeRemoveRowId[i] = i;
				}
			}//for

			if(iWillBeRemoveCount > 0){
				int[] iToBeRemoveRowId = new int[iWillBeRemoveCount];
				SBase[] sbaseToBeRemoveRows = new SBase[ iToBeRemoveRowId.length];
				for(int i = 0; i < sbaseToBeRemoveRows.length; i++)
				{ iToBeRemoveRowId[i] = iInit; sbaseToBeRemoveRows[i] = null; }

				// The SBase objects are collected before any removal so the positions read from
				// the list stay valid; removal then runs from the back, e.g. old rows 1 and 3 of 4
				// are removed as row 3, then row 1.
				int j = 0;
				for(int i = 0; i < iWillBeRemoveRowId.length; i++) {
					if(iWillBeRemoveRowId[i] != iInit) {
						iToBeRemoveRowId[j] = iWillBeRemoveRowId[i];
						sbaseToBeRemoveRows[j] = eventReal.getListOfEventAssignments().get(i); //To be removed from list.
						j++;
					}
				}//for

				for(int i = sbaseToBeRemoveRows.length -1 ; i >= 0; i--){
					LibSBMLUtil.removeSBase(sbaseToBeRemoveRows[i], eventReal.getListOfEventAssignments());
				}//for

			}//if(iWillBeRemoveCount > 0)

			// Old rows not marked for removal remain; in the example above iRemnantedRowId becomes
			// {0, 2} and iRemnantedSize 2.
			iRemnantedSize = iSizeOld - iWillBeRemoveCount;
			int[] iRemnantedRowId = new int[iRemnantedSize];
			int k = 0;
			for(int i = 0; i < iWillBeRemoveRowId.length; i++) {
				if(iWillBeRemoveRowId[i] == iInit) {
					iRemnantedRowId[k] = i;
					k++;
				}
			}//for

			for(int i = iRemnantedRowId.length -1 ; i >= 0; i--){
				try {
					// Rows whose history shows no update keep their current variable and math.
					if (ObjectHistoryManager.isHaveNotBeenUpdated(lstHis[iRemnantedRowId[i]])) { continue; }
					EventAssignment evaNew = eventReal.getListOfEventAssignments().get(i);
					EventAssignment evaValue = eventWork.getListOfEventAssignments().get(i); 
					evaNew.setVariable(evaValue.getVariable());
					evaNew.setMath(evaValue.getMath());

				} catch (Exception e) {
					// An assignment that cannot be read or copied is skipped, and the merge goes
					// on with the next row.
					continue; //skipped
				} 
			}//for

		}//if(iSizeOld > 0) 


		// append the assignments added in the working copy.
		for(int i = iRemnantedSize; i < iSizeWork; i++){
			EventAssignment evaReal = eventReal.createEventAssignment();
			EventAssignment evaWork = eventWork.getListOfEventAssignments().get(i);
			evaReal.setVariable(evaWork.getVariable());
			evaReal.setMath(evaWork.getMath());
		}

		  // Copies id, name, formulas and flag onto the real event; an exception here is dropped,
		  // and the listeners are notified either way.
		  try{ setObjectFromDialog(eventReal); }catch(Exception err){ }
		  // Code 0 reports a new event with no old values; code 1 reports an update with the
		  // snapshot taken before the merge.
		  if(isNewObject) { super.fireMainWinListeners(0, eventReal, null);
		  } else{ super.fireMainWinListeners(1, eventReal, oldValues); }

		// After saving, the dialog reloads the single selected element of the parent panel, or
		// else starts a new object when zero or several are selected.
		SBase selected = null;
		if (parentpanel != null) {			
			SBase[] sel = parentpanel.getSelectedElements();
			if (sel.length == 1)
				selected = sel[0];		
		}

		if (selected != null) {
		 setObject(selected);
		} else {
		setNewObject();
		updateDialog();
		}

		setVisible(false);
		closeAllChildDialogs();
	}

	public void initAndColoseAllOfDialogs(){
		// A fresh Event clears every field to empty text and sets the flag fields from its
		// defaults.
		SBase next = createInitialObject();
		setDialogFromObject(next);
		setVisible(false);
		resettActionCounter();
	}

	public void closeAllChildDialogs() {
		// Hides each ListDialog together with its element dialog.
		for(int i = 0; i < listDialog.length; i++){
			if( !(listDialog[i] instanceof ListDialog)) continue;

			ListDialog lstDialog = ((ListDialog)listDialog[i]);
			lstDialog.setVisible(false);
			SBaseDialog elementDlg = lstDialog.getElementDialog();
			elementDlg.setVisible(false);
		}
	}

	private void checkInputedValueInThisDialog(Model model) throws Exception {
		// A throwaway Event at the model's level and version lets setId reject an id without
		// touching the edited event.
		Event ev = new Event(model.getLevel(), model.getVersion());

		try{ 
			String id =idTextField.getText();
			// An empty id skips the syntax check but still goes through setId.
			if(!( "".equals(id))) SId.check(id);
			ev.setId(idTextField.getText());
		}catch(Exception myErr) { throw new Exception("malformed [id] string"); }

		String trigger = triggerTextField.getText();
		// A trigger that parses to null is reported as malformed; the checks run in order, and the
		// first failure's message is the one thrown.
		try{ if(libsbml.parseFormula(trigger) == null) 
			throw new Exception(); }
		catch(Exception myErr) { throw new Exception("malformed [trigger] string"); }

		// produce error message if found a constant value.
		if(LibSBMLUtil.haveConstantValueInMath(libsbml.parseFormula(trigger))){
			throw new Exception(LibSBMLUtil.getHaveConstantValueInMathErroMessage("trigger"));
		}

		// checking function call.
		LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula(trigger), model, null);

		// checking delay
		String delay = delayTextField.getText();
		// The delay checks apply only when the field is not empty; they mirror the trigger checks.
		if(!( "".equals(delay)) ) {
			try{ if(libsbml.parseFormula(delay) == null) 
				throw new Exception(); }
			catch(Exception myErr) { throw new Exception("malformed [delay] string"); }

			// produce error message if found a constant value.
			if(LibSBMLUtil.haveConstantValueInMath(libsbml.parseFormula(delay))){
				throw new Exception(LibSBMLUtil.getHaveConstantValueInMathErroMessage("delay"));
			}

			// check the number of arguments for function definition.
			LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula(delay), model, null);
		}

		// useValuesFromTriggerTime="false" requires a delay.
		if(useValuesFromTriggerTimeFalseRadio.isSelected()){
			// With the false button selected, an empty delay field is rejected.
			if(delay == null || ( "".equals(delay)) )
				throw new Exception("If an Event’s useValuesFromTriggerTime attribute has the " +
						"\nvalue “false”, then the Event must contain a Delay element.");
		}

	}


	/**
	 * Returns true when some event in the list already has the id typed in the field and is not
	 * the same as evt per SBaseComparator; with evt null, any match counts. An empty list or a
	 * missing field gives false.
	 */
	protected boolean hadThisID(ListOf lst, Event evt) {
		if(lst == null || lst.size() <= 0) return false;
		if((idTextField == null || idTextField.getText() == null)) return false;
		for(int i = 0; i < lst.size(); i++) {
			Event temp = (Event)lst.get(i);
			if(temp == null || (temp.getId() == null) || !(temp.getId().equals(idTextField.getText())))
				continue;
			if(evt == null) return true; // for selected new object.
			if(!(SBaseComparator.equals(temp, evt)))
				return true; //compare if there are the same.
		}

		return false;
	}
}
