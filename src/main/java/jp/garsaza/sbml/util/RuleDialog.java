/*
 * Builds and drives a dialog for editing an SBML rule, which may be algebraic, assignment or rate,
 * together with its math formula and, for the latter two kinds, the model variable that the rule
 * targets. createDialogPanel lays out the subtype radios, a MathEditPanel, the variable-type
 * radios and a variable combo box; the base SBaseDialog then uses createInitialObject,
 * setDialogFromObject and setObjectFromDialog to move data between these widgets and the libSBML
 * rule. Selecting a variable type or loading a rule refills the combo through
 * resetVariableComboBox, which asks LibSBMLUtil for the species, compartment or parameter ids.
 * setObjectFromDialog validates the formula and variable id before it changes the rule, and when
 * the normalised formula text changes it rewrites the model's rule notes. updateVariableComboBox
 * lets outside code refresh the combo after a species in the model changes.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.SId;

import org.sbml.libsbml.AlgebraicRule;
import org.sbml.libsbml.AssignmentRule;
import org.sbml.libsbml.RateRule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.libsbml;

/**
 * Rule dialog
 * 
 */

public class RuleDialog extends SBaseDialog implements MathEditor
{
	// variable type constants
	public static final int VARIABLE_NONE			= 0;
	public static final int VARIABLE_SPECIES			= 1;
	public static final int VARIABLE_COMPARTMENT		= 2;
	public static final int VARIABLE_PARAMETER = 3;

	// mode constants
	public static final int ALGEBRAICRULE_MODE			= 0;
	public static final int ASSIGNMENTRULE_MODE			= 1;
	public static final int RATERULE_MODE		= 2;

	// show dialog components
	private JRadioButton algebraicRuleRadio;
	private JRadioButton assignmentRuleRadio;
	private JRadioButton rateRuleRadio;

	private JRadioButton speciesRadio;
	private JRadioButton compartmentRadio;
	private JRadioButton parameterRadio;
	private JComboBox	variableComboBox;
	private JTextField	mathTextField;
	private MathEditPanel mathPanel;

	public static final String STR_SPECIES	= "Species";
	public static final String STR_COMPARTMENT	= "Compartment";
	public static final String STR_PARAMETER	= "Parameter";

	/**
	 * default constuctor
	 */
	public RuleDialog()
	{
		super();
	}

	/**
	 * constuctor input Dialog
	 */
	public RuleDialog(Dialog owner)
	{
		super(owner);
	}

	/**
	 * constuctor input Frame
	 */
	public RuleDialog(Frame owner)
	{
		super(owner);
	}

	/*
	 * set dialog visible mode
	 */
	public void setMode(int mode)
	{
		// Unknown mode values only print a message and leave the current subtype selection as it
		// is.
		switch (mode) {
			case ALGEBRAICRULE_MODE:
				this.algebraicRuleRadio.setSelected(true);
				break;
			case ASSIGNMENTRULE_MODE:
				this.assignmentRuleRadio.setSelected(true);
				break;
			case RATERULE_MODE:
				this.rateRuleRadio.setSelected(true);
				break;
			default:
				System.out.println("ERROR: RuleDialog.setMode() : wrong mode set");
		}
	}

	/**
	 * define layout of part between baseline and OK button
	 */
	protected JPanel createDialogPanel()
	{
		mainPanel = new JPanel();
		mainPanel.setLayout(null);

		// The base class layout constants are overridden for this wider dialog and then
		// LABEL_WIDTH, BUTTON_MARGIN and TEXT_WIDTH are restored from these copies before the
		// button line is laid out.
		int bakLabelWidth = LABEL_WIDTH;
		int bakButtonMargin = BUTTON_MARGIN;
		int bakTextWidth = TEXT_WIDTH;
		LABEL_WIDTH = 80;
		BUTTON_MARGIN = BUTTON_MARGIN+22;
		TEXT_WIDTH = 400;
		BUTTON_WIDTH = 90;

		// Must run after the overrides so that derived positions such as TEXT_POSITION_X use the
		// widths set just above.
		setLayoutConstants();
		int line = VERTICAL_MARGIN;

		// subtype
		JLabel subtypeLabel = new JLabel("subtype");
		subtypeLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, line, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(subtypeLabel, null);

		this.algebraicRuleRadio = new JRadioButton("algebraic");
		this.algebraicRuleRadio.setBounds(new Rectangle(TEXT_POSITION_X, line, BUTTON_WIDTH, LINE_HEIGHT));
		// The base class radioListener is added to every subtype radio, to the variable-type
		// radios and to the combo, so any change there reaches the base class handler.
		this.algebraicRuleRadio.addActionListener(this.radioListener);
		mainPanel.add(this.algebraicRuleRadio, null);

		this.assignmentRuleRadio = new JRadioButton("assignment");
		this.assignmentRuleRadio.addActionListener(this.radioListener);
		this.assignmentRuleRadio.setBounds(new Rectangle(TEXT_POSITION_X + BUTTON_WIDTH + BUTTON_MARGIN, line, BUTTON_WIDTH+30, LINE_HEIGHT));
		mainPanel.add(this.assignmentRuleRadio, null);
		
		this.rateRuleRadio = new JRadioButton("rate");
		this.rateRuleRadio.setBounds(new Rectangle(TEXT_POSITION_X + 2*BUTTON_WIDTH + 2 * BUTTON_MARGIN, line, BUTTON_WIDTH, LINE_HEIGHT));
		this.rateRuleRadio.addActionListener(this.radioListener);
		mainPanel.add(this.rateRuleRadio, null);

		ButtonGroup subtypeButtonGroup = new ButtonGroup();
		subtypeButtonGroup.add(this.algebraicRuleRadio);
		subtypeButtonGroup.add(this.assignmentRuleRadio);
		subtypeButtonGroup.add(this.rateRuleRadio);
		this.algebraicRuleRadio.setSelected(true);

		// math
		line += BASELINE_SKIP;
		JLabel mathLabel = new JLabel("math");
		mathLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, line, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(mathLabel, null);

		this.mathPanel = new MathEditPanel();
		// The panel reports its own height, which sets both its bounds and how far the next row
		// moves down.
		int mpheight = this.mathPanel.createUI(TEXT_WIDTH, LINE_HEIGHT, BASELINE_SKIP);
		this.mathPanel.setBounds(new Rectangle(TEXT_POSITION_X, line, TEXT_WIDTH, mpheight));
		this.mathTextField = this.mathPanel.getTextField();
		this.mathTextField.setEditable(true);
		this.mathTextField.getDocument().addDocumentListener(this.docListener);

		mainPanel.add(this.mathPanel, null);
		
		// Advances past the math panel: a panel one LINE_HEIGHT tall moves down by exactly
		// BASELINE_SKIP, the same step as a single-line row.
		line += (mpheight + BASELINE_SKIP - LINE_HEIGHT);

		// variable type
		JLabel variableTypeLabel = new JLabel("variable type");
		variableTypeLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, line, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(variableTypeLabel, null);
		
		this.speciesRadio = new JRadioButton(STR_SPECIES);
		// Each variable-type radio gets a listener that refills the combo with ids of the newly
		// chosen kind.
		this.speciesRadio.addActionListener(new MyRuleRadioButtonListener());
		this.speciesRadio.setBounds(new Rectangle(TEXT_POSITION_X, line, BUTTON_WIDTH, LINE_HEIGHT));
		this.speciesRadio.addActionListener(radioListener);
		mainPanel.add(this.speciesRadio, null);

		this.compartmentRadio = new JRadioButton(STR_COMPARTMENT);
		this.compartmentRadio.addActionListener(new MyRuleRadioButtonListener());
		this.compartmentRadio.addActionListener(radioListener);
		this.compartmentRadio.setBounds(new Rectangle(TEXT_POSITION_X + BUTTON_WIDTH + BUTTON_MARGIN, line, BUTTON_WIDTH+30, LINE_HEIGHT));
		mainPanel.add(this.compartmentRadio, null);
		
		this.parameterRadio = new JRadioButton(STR_PARAMETER);
		this.parameterRadio.addActionListener(new MyRuleRadioButtonListener());
		this.parameterRadio.setBounds(new Rectangle(TEXT_POSITION_X + 2*BUTTON_WIDTH + 2 * BUTTON_MARGIN, line, BUTTON_WIDTH+30, LINE_HEIGHT));
		this.parameterRadio.addActionListener(radioListener);
		mainPanel.add(this.parameterRadio, null);
		
		ButtonGroup variableTypeButtonGroup = new ButtonGroup();
		variableTypeButtonGroup.add(this.speciesRadio);
		variableTypeButtonGroup.add(this.compartmentRadio);
		variableTypeButtonGroup.add(this.parameterRadio);
		// Species is the default variable type, matching the fallback used when a rule reports no
		// type.
		this.speciesRadio.setSelected(true);

		// variable
		line += BASELINE_SKIP;
		JLabel variableLabel = new JLabel("variable");
		variableLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, line, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(variableLabel, null);

		this.variableComboBox = new JComboBox();
		this.variableComboBox.setBounds(new Rectangle(TEXT_POSITION_X, line,
															  TEXT_WIDTH, LINE_HEIGHT));
		this.variableComboBox.setEditable(false);
		this.variableComboBox.addActionListener(this.radioListener);
		mainPanel.add(this.variableComboBox, null);

		LABEL_WIDTH = bakLabelWidth;
		BUTTON_MARGIN = bakButtonMargin;
		TEXT_WIDTH = bakTextWidth;
		
		// button line
		line += BASELINE_SKIP;
		// The OK and Cancel buttons go on the row below the variable combo, and the returned panel
		// holds everything.
		BUTTON_POSITION_Y = line;
		setDefaultButtonsLayout();
		addDefaultButtonsToPanel();
		return mainPanel;
	}

	/*
	 * create Object which is edited this Dalog editiong SBase
	 */
	protected SBase createInitialObject()
	{
		// Rate is the fallback: any state in which neither algebraic nor assignment is selected
		// creates a RateRule.
		if (this.algebraicRuleRadio.isSelected()) {
			return new AlgebraicRule(LibSBMLUtil.getCurrentSBMLNamespaces());
		} else if (this.assignmentRuleRadio.isSelected()) {
			return new AssignmentRule(LibSBMLUtil.getCurrentSBMLNamespaces());
		} else {
			return new RateRule(LibSBMLUtil.getCurrentSBMLNamespaces());
		}
	}
	
	/*
	 * update dialog from actual editing object
	 */
	protected void setDialogFromObject(SBase sbase) {
		// if create new one
		if (sbase == null) {
			// With no rule to load, the species kind is selected and the combo is filled with
			// species ids.
			this.speciesRadio.setSelected(true);
			resetVariableComboBox();
			return;
		}

		if (sbase instanceof AlgebraicRule) {
			AlgebraicRule ar = (AlgebraicRule)sbase;
			this.algebraicRuleRadio.setSelected(true);
			String math = ar.getFormula();
			mathTextField.setText(math);
			this.mathTextField.setCaretPosition(math.length());

			// Algebraic rules have no target variable, so the variable controls are disabled and
			// the combo is emptied.
			this.speciesRadio.setEnabled(false);
			this.compartmentRadio.setEnabled(false);
			this.parameterRadio.setEnabled(false);
			this.variableComboBox.removeAllItems();
			this.variableComboBox.setEnabled(false);
			
		} else if (sbase instanceof AssignmentRule) {
			AssignmentRule as = (AssignmentRule)sbase;
			this.assignmentRuleRadio.setSelected(true);
			String math = as.getFormula();
			mathTextField.setText(math);
			this.mathTextField.setCaretPosition(math.length());

			this.speciesRadio.setEnabled(true);
			this.compartmentRadio.setEnabled(true);
			this.parameterRadio.setEnabled(true);

			String var = as.getVariable();
			
			// An empty type string is treated like Species, so the species radio is also selected
			// when the rule carries no type.
			String type = LibSBMLUtil.getRateRuleL1TypeString(as);

			if (type.equals(STR_SPECIES) || type.equals("")) {
				this.speciesRadio.setSelected(true);
			} else if (type.equals(STR_COMPARTMENT)) {
				this.compartmentRadio.setSelected(true);
			} else if (type.equals(STR_PARAMETER)) {
				this.parameterRadio.setSelected(true);
			}

			// in case of invalid information
			this.resetVariableComboBox();

			this.variableComboBox.setSelectedItem(var);

			if (type.equals(STR_SPECIES)) {
				// If nothing is selected after trying var, the dialog is marked edited. This check
				// runs only when the type string is exactly Species, not when it was empty.
				if (this.variableComboBox.getSelectedIndex() == -1) {
					isEdited = true;
					updateApproveLabel();
				}
			}
			
		} else if (sbase instanceof RateRule) {
			RateRule rr = (RateRule)sbase;
			this.rateRuleRadio.setSelected(true);
			String math = rr.getFormula();
			mathTextField.setText(math);
			this.mathTextField.setCaretPosition(math.length());

			this.speciesRadio.setEnabled(true);
			this.compartmentRadio.setEnabled(true);
			this.parameterRadio.setEnabled(true);

			String var = rr.getVariable();
			String type = LibSBMLUtil.getRateRuleL1TypeString(rr);
			if (type.equals(STR_SPECIES) || type.equals("")) {
				this.speciesRadio.setSelected(true);
			} else if (type.equals(STR_COMPARTMENT)) {
				this.compartmentRadio.setSelected(true);
			} else if (type.equals(STR_PARAMETER)) {
				this.parameterRadio.setSelected(true);
			}

			this.resetVariableComboBox();
			this.variableComboBox.setSelectedItem(var);

			if (type.equals(STR_SPECIES)) {
				if (this.variableComboBox.getSelectedIndex() == -1) {
					isEdited = true;
					updateApproveLabel();
				}
			}
		}

		// unselect this because setText select this
		this.mathPanel.clearSelectedItemText();
	}

	/**
	 * update editing object from dialog
	 * @throws Exception
	 * if invalid information is set
	 */
	protected void setObjectFromDialog(SBase sbase) throws Exception {
		// if create new one
		if (sbase==null) return;
		SBModel sbModel = null;
		// If the current model cannot be reached or has no libSBML Model, the method returns
		// without changing the rule and without reporting an error.
		try {
			sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
			if (sbModel==null || sbModel.getModel() ==null) return;
		}
		catch (Exception ex) {
			return;
		}
		

		if (sbase instanceof AlgebraicRule) {
			AlgebraicRule ar = (AlgebraicRule)sbase;
			String math = this.mathTextField.getText();
			String oldMath = new String(ar.getFormula());
			String newMath = new String(math);
			// Checks run before any setter is called, so a parse failure, a constant value or a
			// bad variable id throws and leaves the rule untouched. A null parse result is turned
			// into the same message as a parser exception.
			try{
				if (libsbml.parseFormula(math) == null) throw new Exception();			
			}catch (Exception e) {
				throw new Exception("malformed math string");
			}
			
			//math must not contain constant values
			if (LibSBMLUtil.haveConstantValueInMath(libsbml.parseFormula(math))){
				throw new Exception(LibSBMLUtil.getHaveConstantValueInMathErroMessage("math"));
			}
			//check the number of arguments for function definition
			LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula(math), sbModel.getModel(), null);
			
			// After the formula is set, its AST is passed to changetoAstTimeNode and the formula
			// is read back. newMath is therefore the rule's own text, not what the user typed, and
			// only a real difference triggers the notes update.
			ar.setFormula(math);
			LibSBMLUtil.changetoAstTimeNode(ar.getMath());
			newMath = ar.getFormula();
			if(!newMath.equals(oldMath)){
				//change notes html contents
				HashMap hashRuleNotes = sbModel.getHashRuleNotes();
				// Notes are kept in a map on SBModel, and changeNotesforIdChange rewrites them
				// from the old formula text to the new one.
				changeNotesforIdChange(hashRuleNotes,oldMath,newMath);
			}
		} else if (sbase instanceof AssignmentRule) {
			AssignmentRule as = (AssignmentRule)sbase;
			String math = this.mathTextField.getText();			
			String oldMath = new String(as.getFormula());
			String newMath = new String(math);			
			try{
				if (libsbml.parseFormula(math) == null) throw new Exception();			
			}catch (Exception e) {
				throw new Exception("malformed math string");
			}
			//math must not contain constant values
			if (LibSBMLUtil.haveConstantValueInMath(libsbml.parseFormula(math))){
				throw new Exception(LibSBMLUtil.getHaveConstantValueInMathErroMessage("math"));
			}
						
			// The combo is not editable, so var is one of the listed ids or null when the list is
			// empty. Either value is handed to SId.check, and any exception it throws becomes the
			// "malformed variable string" error.
			String var = (String)this.variableComboBox.getSelectedItem();
			try {
			  SId.check(var);
			}
			catch(Exception e) {
			  throw new Exception("malformed variable string");
			}
						
			//check the number of arguments for function definition
			LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula(math), sbModel.getModel(), null);
			
			as.setFormula(math);			
			LibSBMLUtil.changetoAstTimeNode(as.getMath());
			newMath = as.getFormula();
		
			if(!newMath.equals(oldMath)){
				//change notes html contents
				HashMap hashRuleNotes = sbModel.getHashRuleNotes();
				changeNotesforIdChange(hashRuleNotes, oldMath,newMath);
			}
			
			// Each variable-type radio pairs with its own L1 type code: 24 for species, 25 for
			// compartment and 26 for parameter. If no radio is selected, neither the variable nor
			// the code is written.
			if(this.speciesRadio.isSelected()) {
				as.setVariable(var);
				as.setL1TypeCode(24);

			} else if(this.compartmentRadio.isSelected()) {
				as.setVariable(var);
				as.setL1TypeCode(25);

			} else if(this.parameterRadio.isSelected()) {
				as.setVariable(var);
				as.setL1TypeCode(26);
			}
			
		} else if (sbase instanceof RateRule) {
			RateRule rr = (RateRule)sbase;
			String math = this.mathTextField.getText();
			
			String oldMath = new String(rr.getFormula());
			String newMath = new String(math);			
			try{
				if (libsbml.parseFormula(math) == null) throw new Exception();			
			}catch (Exception e) {
				throw new Exception("malformed math string");
			}
			
			//math must not contain constant values
			if (LibSBMLUtil.haveConstantValueInMath(libsbml.parseFormula(math))){
				throw new Exception(LibSBMLUtil.getHaveConstantValueInMathErroMessage("math"));
			}
			
			String var = (String)this.variableComboBox.getSelectedItem();
			try{
				SId.check(var);
			}catch (Exception e) {
				throw new Exception("malformed variable string");
			}			
			
			//check the number of arguments for function definition
			LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula(math), sbModel.getModel(), null);
			
			rr.setFormula(math);			
			LibSBMLUtil.changetoAstTimeNode(rr.getMath());
			newMath = rr.getFormula();
			
			if(!newMath.equals(oldMath)){
				//change notes html contents
				HashMap hashRuleNotes = sbModel.getHashRuleNotes();
				changeNotesforIdChange(hashRuleNotes, oldMath,newMath);
			}
		
			// Unlike the assignment branch, the variable is written in one chain and the L1 type
			// code in a second chain with the same radio order and the same 24, 25 and 26 pairing.
			if(this.speciesRadio.isSelected()) {
				rr.setVariable(var);
			} else if(this.compartmentRadio.isSelected()) {
				rr.setVariable(var);
			} else if(this.parameterRadio.isSelected()) {
				rr.setVariable(var);
			}

			if(this.speciesRadio.isSelected()) {
				rr.setL1TypeCode(24);

			} else if(this.compartmentRadio.isSelected()) {
				rr.setL1TypeCode(25);

			} else if(this.parameterRadio.isSelected()) {
				rr.setL1TypeCode(26);
			}
		}
	}

	/**
	 * set components enabled
	 */
	protected void setComponentsEnabled(boolean isEnabled)
	{
		// The subtype radios are disabled whatever the flag is, so a rule's kind cannot be
		// switched once the dialog is set up. The other controls follow isEnabled.
		this.algebraicRuleRadio.setEnabled(false);
		this.assignmentRuleRadio.setEnabled(false);
		this.rateRuleRadio.setEnabled(false);
		this.speciesRadio.setEnabled(isEnabled);
		this.compartmentRadio.setEnabled(isEnabled);
		this.parameterRadio.setEnabled(isEnabled);
		this.variableComboBox.setEnabled(isEnabled);
		this.mathTextField.setEditable(isEnabled);
	}

	/**
	 * release references to allow to garbage collected to avoid memory leak
	 * need override if add member field
	 */
	protected void releaseAllMembers() {
	}

	/**
	 * override : judge whether this create and have child list dialog
	 * need override if this has child list dialog.
	 */
	protected boolean hasChildListDialog() {
		return false;
	}

	/**
	 * override : set mode to opened child list dialog
	 * need override if this has child list dialog.
	 */
	protected void setChildDialogMode(int mode)
	{
	}

	/**
	 * override : this dialog data is changed then update child list dialog
	 * need override if this has child list dialog.
	 */
	protected void updateChildDialog() {
	}

	public MathEditPanel getMathEditPanel() {
		return this.mathPanel;
	}

	/**
	 * MyRuleRadioButtonListener
	 * 
	 */
	protected class MyRuleRadioButtonListener implements ActionListener
	{
		/**
		 * Registered only on the three variable-type radios, so switching the kind refills the
		 * combo with matching ids.
		 */
		public void actionPerformed(ActionEvent e) {
			resetVariableComboBox();
		}
	}
	
	private void resetVariableComboBox() {
		try {
			// The combo is always emptied first; for an algebraic rule it stays empty.
			this.variableComboBox.removeAllItems();
			if (algebraicRuleRadio.isSelected()) return;

			Vector list = new Vector();
			if(this.speciesRadio.isSelected()) {
				// With no rule being edited yet, a throwaway rule of the selected subtype is used
				// as the context for the species lookup. The compartment and parameter branches
				// pass editingSBase even when it is null.
				if (this.editingSBase!=null)
					list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(this.editingSBase, STR_SPECIES);
				else if (this.algebraicRuleRadio.isSelected())
					list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(new AlgebraicRule(LibSBMLUtil.getCurrentSBMLNamespaces()), STR_SPECIES);
				else if (this.assignmentRuleRadio.isSelected())
					list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(new AssignmentRule(LibSBMLUtil.getCurrentSBMLNamespaces()), STR_SPECIES);
				else if (this.rateRuleRadio.isSelected())
					list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(new RateRule(LibSBMLUtil.getCurrentSBMLNamespaces()), STR_SPECIES);
			} else if(this.compartmentRadio.isSelected()) {
				list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(this.editingSBase, STR_COMPARTMENT);
			} else if(this.parameterRadio.isSelected()) {
				list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(this.editingSBase, STR_PARAMETER);
			}

			// Any exception from the lookups is swallowed, so the combo may be left empty or
			// partly filled.
			for (int i=0; i<list.size(); i++) {
				this.variableComboBox.addItem(list.get(i));
			}
		} catch (Exception e) {
		}
	}

  public void updateVariableComboBox(SBModel sbmodel, int actionCode, SBase otherChangedSBase) {
    // Refreshes only when the model, the changed object, the dialog and an enabled combo are all
    // present and the dialog is showing; otherwise the call does nothing.
    if (sbmodel==null) return;
    if (sbmodel.getModel()==null) return;
    if (otherChangedSBase==null) return;
    
    if (!this.isEnabled()) return;
    if (!this.isVisible()) return;
    if (this.variableComboBox==null) return;
    if (!this.variableComboBox.isEnabled()) return;

    // get before value if selected
    String oldSelected = null;
    if (this.variableComboBox.getItemCount()>0) {
      // The current choice is captured before resetVariableComboBox empties the list, so it can be
      // reselected afterwards.
      oldSelected = (String)this.variableComboBox.getSelectedItem();
    }
    	
    // refresh the variable list when a species has changed
    if (otherChangedSBase instanceof Species) {
      Species otherSp = (Species)otherChangedSBase;
      String newSelect = otherSp.getId();

      resetVariableComboBox();

      // The test reduces to actionCode == 2. In that case, if the remembered id no longer names a
      // species in the model, the changed species' id becomes the id to reselect.
      if (actionCode != 1 && actionCode == 2) {
        //check if oldSelected in combobox is still exist now,
        //if not exists, it is removed then oldSelected will select newSelect
        if (oldSelected!=null && !"".equals(oldSelected)) {
          Species sp = sbmodel.getModel().getSpecies(oldSelected);
          if (sp==null) {
            oldSelected = newSelect;
          }
        }
      }
      
      // With an empty list there is nothing to select, so the method stops here.
      if (this.variableComboBox.getItemCount()<=0) return;

      // select default
      this.variableComboBox.setSelectedIndex(0);

      // set before value  if selected
      if (oldSelected!=null && !"".equals(oldSelected)) {
        // The combo is not editable, so an id that is not in the list leaves the index-0 default
        // in place.
        this.variableComboBox.setSelectedItem(oldSelected);
      }
    }
  }
}
