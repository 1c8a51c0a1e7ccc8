/*
 * Wraps a libSBML EventAssignment that records its owning PluginEvent as parent; the variable and
 * the math are held in the wrapped object.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.libsbml;

public class PluginEventAssignment extends PluginSBase {

  public PluginEventAssignment(PluginEvent parent)
  {
    this.sbase = new EventAssignment(LibSBMLUtil.getCurrentSBMLNamespaces());
	setParentSBase(parent);
  }

  public void update(PluginEventAssignment event) {
  	setNotes(event.getNotes());
  	setVariable(event.getVariable());
  	if (event.getMath() != null) {
  		// The math is copied by printing it to a formula string and parsing it back, so this
  		// object gets its own parsed tree instead of the source's.
  		setMath(libsbml.parseFormula(libsbml.formulaToString(event.getMath())));
  	}
  	setAnnotation(event.getAnnotation());
  }

  public void setMath(ASTNode math)
  {
    ((EventAssignment) this.sbase).setMath(math);
  }

  public ASTNode getMath()
  {
	 return ((EventAssignment) this.sbase).getMath();
  }

  public void setVariable(String variable)
  {
	  ((EventAssignment) this.sbase).setVariable(variable);
  }

  public String getVariable()
  {
	  return ((EventAssignment) this.sbase).getVariable();
  }

  public String getParentID() {
	// Returns null when the parent is missing or is not a PluginEvent; getParentEvent below uses
	// the same check.
	if (getParentSBase() instanceof PluginEvent) {
		return ((PluginEvent) getParentSBase()).getId();
	}
	return null;
  }
  
  public PluginEvent getParentEvent() {
	if (getParentSBase() instanceof PluginEvent) {
		return (PluginEvent) getParentSBase();
	}
	return null;
  }
 
}
