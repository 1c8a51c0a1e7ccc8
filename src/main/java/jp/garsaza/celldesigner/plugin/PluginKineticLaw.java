/*
 * Wraps a libSBML KineticLaw owned by a reaction, together with a list of its parameters. Formula,
 * math and units pass straight to the wrapped object. The parameter methods treat a null list as
 * empty and return null or do nothing for bad indexes.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.libsbml;

public class PluginKineticLaw extends PluginSBase
{
	private PluginListOf listOfParameters;			//[optional]
	
	public PluginKineticLaw(PluginReaction parent)
	{
		super();
		this.sbase = new KineticLaw(LibSBMLUtil.getCurrentSBMLNamespaces());
		this.setParentSBase(parent);
		// Because this law is the list's parent, every appended parameter gets this law as its
		// parent.
		this.listOfParameters = new PluginListOf(this);		//This kinetic law is set as the list's ParentSBase.
	}
	
	/**
	 * The parameter list is shared by reference, not copied, so both laws then hold the same list.
	 * Math is rebuilt from its formula string as a new tree, and when the source has no math the
	 * current math stays.
	 */
	public void update(PluginKineticLaw kineticLaw)
	{
		this.setNotes(kineticLaw.getNotes());
		this.setFormula(kineticLaw.getFormula());
		this.setListOfParameters(kineticLaw.getListOfParameters());
		if (kineticLaw.getMath() != null)
			this.setMath(libsbml.parseFormula(libsbml.formulaToString(kineticLaw.getMath())));
		this.setSubstanceUnits(kineticLaw.getSubstanceUnits());
		this.setTimeUnits(kineticLaw.getTimeUnits());
		this.setAnnotation(kineticLaw.getAnnotation());
	}
	
	
	public PluginListOf getListOfParameters() {
		return listOfParameters;
	}

	public void setListOfParameters(PluginListOf listOfParameters) {
		this.listOfParameters = listOfParameters;
	}

	public void addParameter(PluginParameter param)
	{
		// A list made here has no parent, so parameters appended to it keep their own parent.
		if (this.listOfParameters == null)
			this.listOfParameters = new PluginListOf();
		
		this.listOfParameters.append(param);
	}
	
	public void removeParameter(PluginParameter param)
	{
		if (this.listOfParameters == null)
			return;
		
		if (param == null)
			return;
		
		this.listOfParameters.remove(param);
	}
	
	public void removeParameter(int index)
	{
		if (this.listOfParameters == null)
			return;
		
		if (index < 0 || index >= this.listOfParameters.size())
			return;
		
		this.listOfParameters.remove(index);
	}
	
	public PluginParameter getParameter(int index)
	{
		if (this.listOfParameters == null)
			return null;
		
		if (index < 0 || index >= this.listOfParameters.size())
			return null;
		
		PluginParameter myParam = (PluginParameter)this.listOfParameters.get(index);
		
		return myParam;
	}
	
	public void clear()
	{
		if (this.listOfParameters == null)
			return;
		
		this.listOfParameters.clear();
	}
	
	public String getFormula()
	{
		return ((KineticLaw)sbase).getFormula();
	}
	
	public void setFormula(String fomula)
	{
		((KineticLaw)sbase).setFormula(fomula);
	}
	
	public ASTNode getMath()
	{
		return ((KineticLaw)sbase).getMath();
	}
	
	public void setMath(ASTNode math)
	{
		((KineticLaw)sbase).setMath(math);
	}
	
	public void setFormulaFromMath()
	{
	}
	
	public void setMathFromFormula()
	{
	}
	
	public String getSubstanceUnits()
	{
		return ((KineticLaw)sbase).getSubstanceUnits();
	}
	
	public void setSubstanceUnits(String unit)
	{
		((KineticLaw)sbase).setSubstanceUnits(unit);
	}
	
	public String getTimeUnits()
	{
		return ((KineticLaw)sbase).getTimeUnits();
	}
	
	public void setTimeUnits(String unit)
	{
		((KineticLaw)sbase).setTimeUnits(unit);
	}
	
	/**
	 * Returns null unless the parent is a PluginReaction.
	 */
	public String getParentReactionID() {
		if (this.getParentSBase() instanceof PluginReaction)
			return ((PluginReaction)this.getParentSBase()).getId();
		
		return null;
	}
	
	public PluginReaction getParentReaction() {
		if (this.getParentSBase() instanceof PluginReaction)
			return ((PluginReaction)this.getParentSBase());
		
		return null;
	}
	
	public int getNumParameters()
	{
		if (listOfParameters == null)
			return 0;
		
		return listOfParameters.size();
	}
}
