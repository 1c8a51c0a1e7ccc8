/*
 * Shows a form with a variable field and a math editor panel, loads an SBML EventAssignment into
 * it and writes validated input back. The inherited dialog framework calls the overridden hooks:
 * createDialogPanel builds the form, createInitialObject supplies a blank assignment,
 * setDialogFromObject fills the fields and setObjectFromDialog checks them before changing the
 * object. Both text fields report edits to the inherited docListener. hadThisID checks the typed
 * variable against an existing list for duplicates.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.util.SBaseComparator;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;

import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.libsbml;

/**
 * A dialog form for creating and editing SBML "EventAssignment"s.
 */
public class EventAssignmentDialog extends SBaseDialog implements MathEditor {
    private JTextField variableTextField;
    private JTextField mathTextField;
    /**
     * Holds the math text field that mathTextField points to; it is exposed to other code through
     * getMathEditPanel.
     */
    private MathEditPanel mathPanel;


    public EventAssignmentDialog () {
    	super ();
    }

    public EventAssignmentDialog (Dialog owner) {
	super (owner);
    }

    public EventAssignmentDialog (Frame owner) {
	super (owner);
    }

    protected JPanel createDialogPanel () {
	mainPanel = new JPanel ();
	mainPanel.setLayout (null);
	// The widths are assigned before setLayoutConstants is called, so that call sees these values
	// rather than the inherited ones.
	LABEL_WIDTH = 60;
	TEXT_WIDTH = 400;
	setLayoutConstants ();

        // Create components.
        int yline = VERTICAL_MARGIN;

	JLabel variableLabel = new JLabel ("variable");
	variableLabel.setBounds (new Rectangle (HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
	mainPanel.add (variableLabel, null);

        // variable text field.
	variableTextField = new JTextField ();
	variableTextField.setBounds (new Rectangle (TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
        // The variable must be one of symbol. So the string which is inputed in this text field must be checked.
        variableTextField.setEditable(true);
        variableTextField.getDocument ().addDocumentListener (docListener);
	mainPanel.add (variableTextField, null);
        yline += BASELINE_SKIP;

	JLabel mathLabel = new JLabel ("math");
	mathLabel.setBounds (new Rectangle (HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
	mainPanel.add (mathLabel, null);

        // math text field.
        mathPanel = new MathEditPanel ();
        int mpheight = mathPanel.createUI (TEXT_WIDTH, LINE_HEIGHT, BASELINE_SKIP);
        mathPanel.setBounds (new Rectangle (TEXT_POSITION_X, yline, TEXT_WIDTH, mpheight));
        mathTextField = mathPanel.getTextField ();
        mathTextField.setEditable(true);
        mathTextField.getDocument ().addDocumentListener (docListener);
        mainPanel.add (mathPanel, null);
        // The math panel can be taller than one line, so the row advances by its real height plus
        // the usual gap after a line. For example, with mpheight 60, BASELINE_SKIP 25 and
        // LINE_HEIGHT 20, yline grows by 65.
        yline += mpheight + BASELINE_SKIP - LINE_HEIGHT;

        // Set the vertical position and size of the default buttons.
	BUTTON_POSITION_Y = yline;
	// BUTTON_POSITION_Y is set first so that the default buttons are placed below the math panel.
	setDefaultButtonsLayout ();
        addDefaultButtonsToPanel ();

	return mainPanel;
    }

    protected SBase createInitialObject() {
        return new EventAssignment(LibSBMLUtil.getCurrentSBMLNamespaces());
    }

    protected void setDialogFromObject(SBase sbase) {
        if (sbase == null)
            return;
        EventAssignment ea = (EventAssignment) sbase;
        String variable = ea.getVariable();
        variableTextField.setText(variable);
        // The caret goes to the end of the loaded text.
        variableTextField.setCaretPosition(variable.length());

        // An assignment without math is shown as an empty math field.
        String math = "";
        if (ea.getMath() != null)
            math = libsbml.formulaToString(ea.getMath());
        mathTextField.setText(math);
        mathTextField.setCaretPosition(math.length());
	mathPanel.clearSelectedItemText ();
    }
    protected void setObjectFromDialog(SBase sbase) throws Exception {
        if (sbase == null)
            return;
        EventAssignment ea = (EventAssignment) sbase;
        // If the current model cannot be found, or looking it up throws, the method returns
        // without changing ea and without reporting an error.
        SBModel sbModel = null;
        try {
            sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
            if (sbModel == null || sbModel.getModel() == null)
                return;
        } catch (Exception ex) {
            return;
        }

        final String variable = variableTextField.getText();
        try {
            SId.check(variable);
        } catch (SIdFormatException e){
            // The format exception is replaced by a plain Exception whose message names the field.
            throw new Exception("malformed [variable] string");
        }

        final String math = mathTextField.getText();
        try {
            // A null parse result and any exception thrown while parsing are both reported with
            // the same message.
            if (libsbml.parseFormula(math) == null)
                throw new Exception();
        } catch (Exception e) {
            throw new Exception("malformed math string");
        }
        if (LibSBMLUtil.haveConstantValueInMath(libsbml.parseFormula(math))) {
            throw new Exception(LibSBMLUtil.getHaveConstantValueInMathErroMessage("math"));
        }
        // Function calls in the formula are checked against the function definitions of the
        // current model.
        LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(
                                                         libsbml.parseFormula(math),
                                                         sbModel.getModel(),
                                                         null);

        // ea is changed only after every check has passed, so rejected input leaves it as it was.
        ea.setVariable(variable);
        ea.setMath(libsbml.parseFormula(math));
        // Runs on the math read back from ea after it has been set.
        LibSBMLUtil.changetoAstTimeNode(ea.getMath());
    }

    /**
     * Turns the two fields and the inherited OK and Cancel buttons on or off together.
     */
    protected void setComponentsEnabled (boolean isEnabled) {
        variableTextField.setEnabled(isEnabled);
        mathTextField.setEnabled(isEnabled);
	okButton.setEnabled (isEnabled);
	cancelButton.setEnabled (isEnabled);
    }

    protected void releaseAllMembers () {
    }

    /**
     * There is no child list dialog, so the child-dialog hooks below do nothing.
     */
    protected boolean hasChildListDialog () {
        return false;
    }
    protected void setChildDialogMode (int mode) {
    }
    protected void updateChildDialog () {
    }


    public MathEditPanel getMathEditPanel () {
	return mathPanel;
    }



    /**
     * Returns true when an element of lst has the variable now typed in the field and is not
     * evasgn by SBaseComparator. A null evasgn means any match counts. For example, with variables
     * "x" and "y" in lst, typed text "x" and evasgn the "x" element, the only match is evasgn
     * itself, so the result is false.
     */
    protected boolean hadThisID( ListOf lst , EventAssignment evasgn ){
	if( lst == null || lst.size() <= 0L ){
            //lst is empty.
            return false;
        }
        if( variableTextField == null || variableTextField.getText() == null )
            return false;

	for( int i = 0; i < lst.size(); i++ ){
	    EventAssignment temp = (EventAssignment)lst.get(i);
	    if( temp != null && temp.getVariable() != null && temp.getVariable().equals( variableTextField.getText() ) ) {
                //hit same id
		if( evasgn == null ) return true;
		else {
		    // When an element is being edited, a match with that same element is not a duplicate.
		    if( !SBaseComparator.equals( temp , evasgn ) ) {
                        //edit menu : another one has same id
                        return true;
                    }
		}
	    }
	}
	return false;
    }
}
