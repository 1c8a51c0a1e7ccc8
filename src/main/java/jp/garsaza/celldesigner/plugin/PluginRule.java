package jp.garsaza.celldesigner.plugin;

import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.libsbml;

/**
 * Rule for CellDesigner Plugins.
 */
public class PluginRule extends PluginSBase {

	/**
	 * Updates whole contents of this PluginRule.
	 * @param rule PluginRule from which contents of this plugin are copied.
	 */
 	public void update(PluginRule rule) {
 		// The formula is copied first, then math is set again, so when the source has math the
 		// math form wins.
 		this.setFormula(rule.getFormula());
 		this.setNotes(rule.getNotes());
 		// When the source has no math, this rule keeps its previous math except as changed by the
 		// formula set above.
 		if(rule.getMath() != null){
 			// Math is round-tripped through formula text so this rule gets its own ASTNode instead
 			// of sharing the source's tree.
 			String formula = libsbml.formulaToString(rule.getMath());
 			this.setMath(libsbml.parseFormula(formula));
 		}
 		this.setAnnotation(rule.getAnnotation());
	}

	/**
	 * Returns mathml of this plugin rule.
	 * @return Mathml of this plugin rule.
	 */
	public ASTNode getMath(){
		return ((Rule)this.sbase).getMath();
	}

	/**
	 * Sets mathml to this plugin rule.
	 * @param math Mathml to be set.
	 */
	public void setMath(ASTNode math){
		((Rule)this.sbase).setMath(math);
	}
	
	/**
	 * Returns formula.
	 * @return Formula.
	 */
	public String getFormula(){
		return ((Rule)this.sbase).getFormula();
	}

	/**
	 * Sets formula.
	 * @param fomula Formula.
	 */
	public void setFormula(String fomula){
		((Rule)this.sbase).setFormula(fomula);
	}

	/**
	 * Returns parent model.
	 * @return Parent model.
	 */
	public PluginModel getParentModel(){
		PluginModel md = null;
		// Returns null unless the parent is a PluginModel.
		if( getParentSBase() instanceof PluginModel){
			md= (PluginModel)getParentSBase();
		}
		return md;
	}



}
