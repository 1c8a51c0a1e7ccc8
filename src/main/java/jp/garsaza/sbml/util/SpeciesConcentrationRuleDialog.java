/*
 * Edits an SBML assignment rule through three text fields: formula, type and species.
 * createDialogPanel builds the fields and hooks each field's document to docListener.
 * createInitialObject supplies a fresh rule, setDialogFromObject copies a rule's formula and
 * variable into the fields, and setObjectFromDialog checks the field text and writes it back. Both
 * copy methods return at once on a null object and cast it to AssignmentRule, so any other SBase
 * type fails with a ClassCastException.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;

import org.sbml.libsbml.AssignmentRule;
import org.sbml.libsbml.SBase;

public class SpeciesConcentrationRuleDialog extends SBaseDialog
{
	/**
	 * Created in createDialogPanel; every other method dereferences them, so the panel must be
	 * built before they are called.
	 */
	private JTextField formulaTextField, typeTextField, speciesTextField;
	
	/* constructors */
	public SpeciesConcentrationRuleDialog() {
		super();
	}
	public SpeciesConcentrationRuleDialog(Dialog owner) {
		super(owner);
	}
	public SpeciesConcentrationRuleDialog(Frame owner) {
		super(owner);
	}

	/**
	 * Fills all three fields without checking them; the text is only validated when
	 * setObjectFromDialog runs.
	 */
	public void setDialogByArg(String formula, String type, String species) {
		formulaTextField.setText(formula);
		typeTextField.setText(type);
		speciesTextField.setText(species);
	}
	
	protected JPanel createDialogPanel() {
		mainPanel = new JPanel();
		mainPanel.setLayout(null);

		// Labels sit at x 10 and fields at x 70, with rows 24 pixels apart (y 10, 34, 58).
		JLabel formulaLabel = new JLabel("formula");
		formulaLabel.setBounds(new Rectangle(10, 10, 120, 20));
		mainPanel.add(formulaLabel, null);
		formulaTextField = new JTextField();
		formulaTextField.setBounds(new Rectangle(70, 10, 300, 20));
		formulaTextField.setEditable(true);
		// the listener must be set here, that is, after the component is initiated
		formulaTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(formulaTextField, null);

		JLabel typeLabel = new JLabel("type");
		typeLabel.setBounds(new Rectangle(10, 34, 120, 20));
		mainPanel.add(typeLabel, null); 
		typeTextField = new JTextField();
		typeTextField.setBounds(new Rectangle(70, 34, 300, 20));
		typeTextField.setEditable(true);
		// the listener must be set here, that is, after the component is initiated
		typeTextField.getDocument().addDocumentListener(docListener); 
		mainPanel.add(typeTextField, null);

		JLabel speciesLabel = new JLabel("species");
		speciesLabel.setBounds(new Rectangle(10, 58, 120, 20));
		mainPanel.add(speciesLabel, null); 
		speciesTextField = new JTextField();
		speciesTextField.setBounds(new Rectangle(70, 58, 300, 20));
		speciesTextField.setEditable(true);
		// the listener must be set here, that is, after the component is initiated
		speciesTextField.getDocument().addDocumentListener(docListener); 
		mainPanel.add(speciesTextField, null);

		// These widths are assigned just before setLayoutConstants and the default button layout
		// that follow.
		LABEL_WIDTH = 50;
		TEXT_WIDTH = 300;
		setLayoutConstants();
		
		// Places the buttons four baseline steps below the top margin, under the three field rows.
		BUTTON_POSITION_Y = 10 + 4 * BASELINE_SKIP;
		setDefaultButtonsLayout();
		addDefaultButtonsToPanel();
		
		return mainPanel;
	}

	protected SBase createInitialObject() {
		AssignmentRule rule = new AssignmentRule(LibSBMLUtil.getCurrentSBMLNamespaces());
		rule.setL1TypeCode(24);
		return rule;
	}
	protected void setDialogFromObject(SBase sbase) {
		if(sbase == null) return;

		AssignmentRule speciesConcentrationRule = (AssignmentRule)sbase;

		// formula string
		String formula = speciesConcentrationRule.getFormula();
		formulaTextField.setText(formula);
		// Moves the caret to the end of the inserted text, as is done for the other two fields.
		formulaTextField.setCaretPosition(formula.length());

		// type string
		String type = "speciesConcentrationRule.getType()";
		typeTextField.setText(type);
		typeTextField.setCaretPosition(type.length());

		// species string
		String species = speciesConcentrationRule.getVariable();
		speciesTextField.setText(species);
		speciesTextField.setCaretPosition(species.length());
		
	}
	protected void setObjectFromDialog(SBase sbase) 
	throws 
		Exception {
		if(sbase == null) return;

		AssignmentRule speciesConcentrationRule = (AssignmentRule)sbase;

		String text = formulaTextField.getText();
		// Building the evaluator serves only as a parse check; if it throws, setFormula is
		// skipped, and any exception in this block is rethrown as a generic message without its
		// original cause.
		try {
			// parsing validates the formula
			new KineticLawFormulaEvaluator(text);
			speciesConcentrationRule.setFormula(text);
		} catch (Exception e) {
			throw new Exception("malformed formula string");
		}
        
		text = typeTextField.getText();
		speciesConcentrationRule.setL1TypeCode(24);
        
		text = speciesTextField.getText();
		// The species must pass the SId check before it becomes the rule's variable; because the
		// formula is stored above first, a bad species leaves the object with the new formula but
		// the old variable.
		try {
			SId.check(text);
			speciesConcentrationRule.setVariable(text);
		} catch (SIdFormatException e) {
			throw new Exception("malformed species string");
		}
	}
	
	protected void setComponentsEnabled(boolean isEnabled) {
		formulaTextField.setEnabled(isEnabled);
		typeTextField.setEnabled(isEnabled);
		speciesTextField.setEnabled(isEnabled);
		okButton.setEnabled(isEnabled);
		// Cancel stays enabled whatever isEnabled is.
		cancelButton.setEnabled(true);
	}

	// overridden methods of SBaseDialog
	protected void releaseAllMembers() {}
	/**
	 * With no child list dialog, the child-dialog hooks beside this one do nothing.
	 */
	protected boolean hasChildListDialog() { return false; }
	protected void setChildDialogMode(int mode) {}
	protected void updateChildDialog() {}
}
