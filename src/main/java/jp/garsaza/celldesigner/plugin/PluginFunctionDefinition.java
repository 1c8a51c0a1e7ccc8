/*
 * Wraps a libSBML FunctionDefinition with an id fixed at construction; the name and math are read
 * and written through the wrapped object.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.libsbml;

/**
 * <p>タイトル: PluginFunctionDefinition.java</p>
 * <p>説明: FunctionDefinitionに対するPluginを提供する。</p>
 */
public class PluginFunctionDefinition extends PluginSBase {
    public PluginFunctionDefinition(final String id) {
      this.sbase = new FunctionDefinition(LibSBMLUtil.getCurrentSBMLNamespaces());
      ((FunctionDefinition) this.sbase).setId(id);
    }

    /**
     * Copies notes, name, math and annotation; the id stays as it was given to the constructor.
     */
    public void update(PluginFunctionDefinition function) {
    	setNotes(function.getNotes());
    	setName(function.getName());
    	if (function.getMath() != null) {
    		// The math is copied by a round trip through a formula string, so the target gets a
    		// newly parsed tree; a null source math leaves the current math unchanged.
    		setMath(libsbml.parseFormula(libsbml.formulaToString(function.getMath())));	
    	}
    	setAnnotation(function.getAnnotation());
    }

    public String getId() {
      return ((FunctionDefinition) this.sbase).getId();
    }

    public String getName() {
        return ((FunctionDefinition) this.sbase).getName();
    }

    public void setName(final String name) {
      ((FunctionDefinition) this.sbase).setName(name);
    }

    public ASTNode getMath() {
        return ((FunctionDefinition) this.sbase).getMath();
    }

    public void setMath(final ASTNode math) {
    	((FunctionDefinition) this.sbase).setMath(math);
    }
}
