/*
 * Edits an SBML assignment rule handled as a Level 1 parameter rule, through three text fields:
 * formula, type and parameter. New rules get the current SBML namespaces and type code 26.
 * setDialogFromObject copies the rule's formula and variable into the fields, and
 * setObjectFromDialog validates the formula and the parameter id before writing them back.
 * setDialogByArg fills the fields directly.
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

/**
 *  This dialog is used to create and edit <DIR>ParameterRule</DIR> element.
 *
 */
public class ParameterRuleDialog extends SBaseDialog {
  private JTextField formulaTextField;
  private JTextField typeTextField;
  private JTextField parameterTextField;

  /**
   * Constructs a <DIR>ParameterRuleDialog</DIR> with no owner frame.
   */
  public ParameterRuleDialog() {
    super();
  }

  /**
   * Constructs a <DIR>ParameterRuleDialog</DIR> with a owner dialog window.
   */
  public ParameterRuleDialog(Dialog owner) {
    super(owner);
  }

  /**
   * Constructs a <DIR>ParameterRuleDialog</DIR> with a owner frame window.
   */
  public ParameterRuleDialog(Frame owner) {
    super(owner);
  }
  
  /**
   * can be edit ParameterRule from external class.
   */
  public void setDialogByArg(String formula,String type, String parameter) {
    // The text fields exist only after createDialogPanel has run, so this must be called after
    // that.
    formulaTextField.setText(formula);
    typeTextField.setText(type);
    parameterTextField.setText(parameter);
  }
  
  
  protected JPanel createDialogPanel() {
    mainPanel = new JPanel();
    // Positioning is absolute: labels sit at x 10, fields at x 85 and 300 wide, with rows 24
    // pixels apart starting at y 10.
    mainPanel.setLayout(null);
    
    // Formula
    JLabel formulaLabel = new JLabel("formula");
    formulaLabel.setBounds(new Rectangle(10, 10, 120, 20));
    mainPanel.add(formulaLabel, null);

    formulaTextField = new JTextField();
    formulaTextField.setBounds(new Rectangle(85, 10, 300, 20));
    formulaTextField.setEditable(true);
    // Each field reports its edits through the shared docListener.
    formulaTextField.getDocument().addDocumentListener(docListener);
    mainPanel.add(formulaTextField, null);

    // Type
    JLabel typeLabel = new JLabel("type");
    typeLabel.setBounds(new Rectangle(10, 34, 120, 20));
    mainPanel.add(typeLabel, null);

    typeTextField = new JTextField();
    typeTextField.setBounds(new Rectangle(85, 34, 300, 20));
    typeTextField.setEditable(true);
    typeTextField.getDocument().addDocumentListener(docListener);
    mainPanel.add(typeTextField, null);

    // Parameter
    JLabel parameterLabel = new JLabel("parameter");
    parameterLabel.setBounds(new Rectangle(10, 58, 120, 20));
    mainPanel.add(parameterLabel, null);

    parameterTextField = new JTextField();
    parameterTextField.setBounds(new Rectangle(85, 58, 300, 20));
    parameterTextField.setEditable(true);
    parameterTextField.getDocument().addDocumentListener(docListener);
    mainPanel.add(parameterTextField, null);

    // set layout constants
    LABEL_WIDTH = 70;
    TEXT_WIDTH = 300;
    setLayoutConstants();

    // default buttons
    BUTTON_POSITION_Y = 10 + 4 * BASELINE_SKIP;
    setDefaultButtonsLayout();
    addDefaultButtonsToPanel();
    
    return mainPanel;
  }

  protected SBase createInitialObject() {
    AssignmentRule rule = new AssignmentRule(LibSBMLUtil.getCurrentSBMLNamespaces());
    // SBML Level 1 parameter rule type code
    rule.setL1TypeCode(26);
    return rule;
  }

  protected void setDialogFromObject(SBase sbase) {
    if (sbase == null) {
      return;
    }
    AssignmentRule parameterRule = (AssignmentRule)sbase;

    String formula = parameterRule.getFormula();
    formulaTextField.setText(formula);
    formulaTextField.setCaretPosition(formula.length());
    
    String type = "parameterRule.getType()";
    typeTextField.setText(type);
    typeTextField.setCaretPosition(type.length());

    String parameter = parameterRule.getVariable();
    parameterTextField.setText(parameter);
    parameterTextField.setCaretPosition(parameter.length());
  }

  /**
   * The formula is checked by constructing a KineticLawFormulaEvaluator and is written before the
   * parameter id is checked, so a rejected id still leaves the new formula on the rule. Each
   * failure is reported as an Exception with a short message.
   */
  protected void setObjectFromDialog(SBase sbase) throws Exception {
    if (sbase == null) {
      return;
    }
    AssignmentRule parameterRule = (AssignmentRule)sbase;

    String text = formulaTextField.getText();
    try {
      // validates the formula; throws on malformed input
      new KineticLawFormulaEvaluator(text);
      parameterRule.setFormula(text);
    } catch (Exception e) {
      throw new Exception("malformed formula string");
    }

    text = typeTextField.getText();
    // The type code is set to 26 whatever the type field contains.
    parameterRule.setL1TypeCode(26);

    text = parameterTextField.getText();
    try {
      // Only SIdFormatException from the id check is turned into the malformed-parameter error.
      SId.check(text);
      parameterRule.setVariable(text);
    } catch (SIdFormatException e) {
      throw new Exception("malformed parameter string");
    }
  }

  protected void setComponentsEnabled(boolean isEnabled) {
    formulaTextField.setEnabled(isEnabled);
    typeTextField.setEnabled(isEnabled);
    parameterTextField.setEnabled(isEnabled);
    okButton.setEnabled(isEnabled);
    // Cancel stays enabled regardless of isEnabled, so the dialog can still be closed while its
    // fields are locked.
    cancelButton.setEnabled(true);
  }
  
  protected void releaseAllMembers() {
  }

  /**
   * This dialog has no child list dialogs, so the child hooks below do nothing.
   */
  protected boolean hasChildListDialog() { return false; }
  protected void setChildDialogMode(int mode) { }
  protected void updateChildDialog() { }
}
