/*
 * Wraps a libSBML AssignmentRule created in the current SBML namespaces and linked to its owning
 * model through setParentSBase; each accessor casts the wrapped object and forwards to the
 * matching libSBML call.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.AssignmentRule;

public class PluginAssignmentRule extends PluginRule {
   
  public PluginAssignmentRule(PluginModel parent) {
    this.sbase= new AssignmentRule(LibSBMLUtil.getCurrentSBMLNamespaces());
	setParentSBase(parent);
  }
  
  public int getType() {
    return ((AssignmentRule) this.sbase).getType();
  }

  /**
   * The Level 1 type code is passed through unchanged to and from the wrapped rule.
   */
  public int getL1TypeCode() {
    return ((AssignmentRule) this.sbase).getL1TypeCode();
  }

  public void setL1TypeCode(int type) {
    ((AssignmentRule) this.sbase).setL1TypeCode(type);
  }

  public String getVariable() {
    return ((AssignmentRule) this.sbase).getVariable();
  }

  public void setVariable(String variable) {
    ((AssignmentRule) this.sbase).setVariable(variable);
  }
}
