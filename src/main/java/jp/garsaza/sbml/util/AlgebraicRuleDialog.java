/*
 * Edits the formula of an algebraic rule in a dialog with a single text field, built on
 * SBaseDialog. createDialogPanel lays out the label, the field and the default buttons.
 * setDialogFromObject copies the rule's formula into the field, and setObjectFromDialog writes it
 * back only after it parses. The rule has no child lists, so the child-dialog hooks are empty.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.sbml.libsbml.AlgebraicRule;
import org.sbml.libsbml.SBase;

public class AlgebraicRuleDialog extends SBaseDialog {
    private JTextField formulaTextField;

    public AlgebraicRuleDialog() {
        super();
    }

    public AlgebraicRuleDialog(Dialog dialog) {
        super(dialog);
    }

    public AlgebraicRuleDialog(Frame frame) {
        super(frame);
    }

    public void setDialogByArg(String formula) {
        // This needs createDialogPanel to have run first, because formulaTextField is only created
        // there.
        formulaTextField.setText(formula);
    }

    protected JPanel createDialogPanel() {
        mainPanel = new JPanel();
        mainPanel.setLayout(null);

        JLabel formulaLabel = new JLabel("formula");
        formulaLabel.setBounds(new Rectangle(10, 10, 120, 20));
        mainPanel.add(formulaLabel, null);

        formulaTextField = new JTextField();
        formulaTextField.setBounds(new Rectangle(70, 10, 300, 20));
        formulaTextField.setEditable(true);
        formulaTextField.getDocument().addDocumentListener(docListener);
        mainPanel.add(formulaTextField, null);

        LABEL_WIDTH = 50;
        TEXT_WIDTH = 300;
        this.setLayoutConstants();

        // The buttons sit two baseline skips below the field's top edge of 10, which leaves one
        // row for the formula.
        BUTTON_POSITION_Y = 10 + 2 * BASELINE_SKIP;
        setDefaultButtonsLayout();
        addDefaultButtonsToPanel();

        return mainPanel;
    }

    protected SBase createInitialObject() {
        return new AlgebraicRule(LibSBMLUtil.getCurrentSBMLNamespaces());
    }

    protected void setDialogFromObject(SBase sbase) {
        if (sbase == null) return;

        AlgebraicRule algebraicRule = (AlgebraicRule) sbase;
        String formula = algebraicRule.getFormula();
        formulaTextField.setText(formula);
        formulaTextField.setCaretPosition(formula.length());
    }

    protected void setObjectFromDialog(SBase sbase) throws Exception {
        if (sbase == null) return;

        AlgebraicRule algebraicRule = (AlgebraicRule) sbase;

        // the evaluator is only used to validate the formula
        String str = formulaTextField.getText();
        // Constructing the evaluator throws on a formula it cannot parse. In that case setFormula
        // is skipped, the rule stays unchanged, and the original cause is replaced by a generic
        // message.
        try {
            new KineticLawFormulaEvaluator(str);
            algebraicRule.setFormula(str);
        } catch (Exception e) {
            throw new Exception("malformed formula string");
        }
    }

    protected void setComponentsEnabled(boolean enabled) {
        formulaTextField.setEnabled(enabled);
        okButton.setEnabled(enabled);
        // Cancel is enabled whatever the argument, unlike the field and the OK button.
        cancelButton.setEnabled(true);
    }

    protected void releaseAllMembers() {
        //currenly do nothing
    }

    protected boolean hasChildListDialog() {
        return false;
    }

    protected void setChildDialogMode(int mode) {
    }

    protected void updateChildDialog() {
    }
}
