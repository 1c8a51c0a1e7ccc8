/*
 * Edits an SBML AssignmentRule through three text fields for formula, type and compartment, using
 * the SBaseDialog hooks. createDialogPanel builds the fields, createInitialObject supplies a new
 * rule, setDialogFromObject fills the fields from a rule, and setObjectFromDialog validates the
 * fields and writes them back. Every field reports edits to the inherited docListener. The
 * compartment field maps to the rule's variable, and the Level 1 type code is set to 25 both when
 * the rule is created and when it is saved.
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

public class CompartmentVolumeRuleDialog extends SBaseDialog {

    private JTextField formulaTextField;
    private JTextField typeTextField;
    private JTextField compartmentTextField;


    public CompartmentVolumeRuleDialog() { super(); }
    public CompartmentVolumeRuleDialog(Dialog flame) { super(flame); }
    public CompartmentVolumeRuleDialog(Frame flame) { super(flame); }

    /**
     * Fills the three fields straight from strings without touching any rule; the fields exist
     * only after createDialogPanel has run.
     */
    public void setDialogByArg(String formula, String type, String compartment){
        formulaTextField.setText(formula);
        typeTextField.setText(type);
        compartmentTextField.setText(compartment);
    }

    protected JPanel createDialogPanel() {

        // Positions are absolute: each label and field row gets explicit pixel bounds, 24 pixels
        // apart (y = 10, 34, 58), with the fields starting at x = 105.
        mainPanel = new JPanel();
        mainPanel.setLayout(null);

    JLabel formulaLabel = new JLabel("formula");
        formulaLabel.setBounds( new Rectangle( 10, 10, 120, 20 ) );
    mainPanel.add( formulaLabel, null );

    formulaTextField = new JTextField();
        formulaTextField.setBounds( new Rectangle( 105, 10, 300, 20 ) );
    formulaTextField.setEditable( true );
    formulaTextField.getDocument().addDocumentListener(docListener);
    mainPanel.add( formulaTextField, null );

    JLabel typeLabel = new JLabel("type");
        typeLabel.setBounds( new Rectangle( 10, 34, 120, 20 ) );
    mainPanel.add( typeLabel, null );

    typeTextField = new JTextField();
        typeTextField.setBounds( new Rectangle( 105, 34, 300, 20 ) );
    typeTextField.setEditable( true );
    typeTextField.getDocument().addDocumentListener(docListener);
    mainPanel.add( typeTextField, null );

    JLabel compartmentLabel = new JLabel("compartment");
        compartmentLabel.setBounds( new Rectangle( 10, 58, 120, 20 ) );
    mainPanel.add( compartmentLabel, null );

    compartmentTextField = new JTextField();
        compartmentTextField.setBounds( new Rectangle( 105, 58, 300, 20 ) );
    compartmentTextField.setEditable( true );
    compartmentTextField.getDocument().addDocumentListener(docListener);
    mainPanel.add( compartmentTextField, null );

    	// The label and text widths are assigned before setLayoutConstants is called, so they are
    	// in place for that call.
    	LABEL_WIDTH = 90;
    	TEXT_WIDTH = 300;
    	setLayoutConstants();

        // Buttons go four baseline skips below the top margin of 10, one step past the third row
        // at y = 58.
        BUTTON_POSITION_Y = 10+4*BASELINE_SKIP;
    	setDefaultButtonsLayout();
    	addDefaultButtonsToPanel();

        return mainPanel;
    }

    protected SBase createInitialObject() {
        AssignmentRule ar = new AssignmentRule(LibSBMLUtil.getCurrentSBMLNamespaces());
        ar.setL1TypeCode(25);
        return ar;
    }

    protected void setDialogFromObject(SBase sbase) {
        // A null object leaves the fields as they are.
        if(sbase == null) return;

        AssignmentRule compartmentVolumeRule = (AssignmentRule)sbase;

        String formula = compartmentVolumeRule.getFormula();
        formulaTextField.setText(formula);
        // The caret is moved to the end of each loaded string, so a long value scrolls to its
        // tail.
        formulaTextField.setCaretPosition(formula.length());

        String type = "compartmentVolumeRule.getType()";
        typeTextField.setText(type);
        typeTextField.setCaretPosition(type.length());

        // the compartment id, which setObjectFromDialog writes back as the rule's variable
        String compartment = compartmentVolumeRule.getVariable();
        compartmentTextField.setText(compartment);
        compartmentTextField.setCaretPosition(compartment.length());

    }

    /**
     * Checks the formula first and then the compartment, and either failure throws an Exception
     * with a short message. A formula failure throws before anything is written, but a compartment
     * failure happens after the new formula is already stored in the rule.
     */
    protected void setObjectFromDialog(SBase sbase) throws Exception {
        if( sbase == null ) return;

        AssignmentRule compartmentVolumeRule = (AssignmentRule) sbase;

        // formula
        String str = formulaTextField.getText();
        try {
			// The evaluator is constructed only as a parse check; any exception from it or from
			// setFormula becomes the same generic message.
			new KineticLawFormulaEvaluator( str );
			compartmentVolumeRule.setFormula( str );
		} catch ( Exception e ) {
			throw new Exception( "malformed formula string" );
		}

        // type
        str = typeTextField.getText();
        compartmentVolumeRule.setL1TypeCode(25);

        // compartment
        str = compartmentTextField.getText();

        try {
            // SId.check throws SIdFormatException for an identifier it rejects, and in that case
            // the variable is not set.
            SId.check(str);
            compartmentVolumeRule.setVariable(str);
        } catch(SIdFormatException e) {
        	throw new Exception( "malformed compartment string" );
        }

    }


    protected void setComponentsEnabled(boolean isEnabled) {
		formulaTextField.setEnabled( isEnabled );
		typeTextField.setEnabled( isEnabled );
		compartmentTextField.setEnabled( isEnabled );
        okButton.setEnabled(isEnabled);
        // Cancel stays enabled even when the other controls are disabled, so the dialog can always
        // be dismissed.
        cancelButton.setEnabled(true);
    }

    protected void releaseAllMembers() {
    }

    /**
     * This dialog has no child list, so the child-mode hooks below do nothing.
     */
    protected boolean hasChildListDialog() {return false;}
    protected void setChildDialogMode(int mode) {}
    protected void updateChildDialog() {}

}
