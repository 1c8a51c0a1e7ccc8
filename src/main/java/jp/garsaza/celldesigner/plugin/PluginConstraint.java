/*
 * Wraps a libSBML Constraint whose math is parsed from a formula string with libsbml.parseFormula
 * and read back with formulaToString. The message is read and written through ConstraintDialog
 * helpers rather than directly on the Constraint.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ConstraintDialog;

import org.sbml.libsbml.Constraint;
import org.sbml.libsbml.libsbml;

/**
 * <p>タイトル: PluginConstraint.java</p>
 */
public class PluginConstraint extends PluginSBase {
	
    /**
     * 
     * @param strmath
     */
    public PluginConstraint(final String strmath) {
      this.sbase = new Constraint(LibSBMLUtil.getCurrentSBMLNamespaces());
      ((Constraint) this.sbase).setMath(libsbml.parseFormula(strmath));
    }

    /**
     * Copies notes, message and annotation; the math is not copied and keeps the value given to
     * the constructor.
     */
    public void update(PluginConstraint con) {
    	setNotes(con.getNotes());
    	setMessage(con.getMessage());
      	setAnnotation(con.getAnnotation());
    }

    public String getMath() {
      return libsbml.formulaToString(((Constraint) this.sbase).getMath());
    }

    public String getMessage() {
    	return ConstraintDialog.getMsgStringOfConstraint((Constraint) this.sbase); 
    }

    public void setMessage(final String strMessage) {
      // Any exception from the helper is swallowed, so the caller gets no sign that a message
      // update failed.
      try {
    		ConstraintDialog.resetMsgStringOfConstraint((Constraint) this.sbase, strMessage); 
		}
		catch (Exception e) {
		}
      
    }
}
