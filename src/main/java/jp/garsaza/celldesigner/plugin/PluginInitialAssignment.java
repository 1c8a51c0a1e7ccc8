/*
 * Wraps a libSBML InitialAssignment whose symbol is fixed at construction. Math is read and
 * written as an infix formula string through libsbml.formulaToString and parseFormula.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.libsbml;

public class PluginInitialAssignment extends PluginSBase
{
	
	public PluginInitialAssignment(String symbol)
	{
		super();
		this.sbase = new InitialAssignment(LibSBMLUtil.getCurrentSBMLNamespaces());
		((InitialAssignment) this.sbase).setSymbol(symbol);
	}
	
	/**
	 * Copies notes, math (round-tripped through a formula string) and annotation. The symbol is
	 * kept.
	 */
	public void update(PluginInitialAssignment ia)
	{
		setNotes(ia.getNotes());
		setMath(ia.getMath());
		setAnnotation(ia.getAnnotation());
	}
	
	public String getSymbol()
	{
		return ((InitialAssignment) this.sbase).getSymbol();
	}
	
	public String getMath()
	{
		return libsbml.formulaToString(((InitialAssignment) this.sbase).getMath());
	}
	
	public void setMath(String strmath)
	{
		((InitialAssignment) this.sbase).setMath(libsbml.parseFormula(strmath));
	}
}
