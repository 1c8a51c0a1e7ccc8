package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.RateRule;

/**
 * RateRule for CellDesigner Plugins.
 */

public class PluginRateRule extends PluginRule {

	/**
	 * Constructor of PluginRateRule.
	 * @param user Parent Model.
	 */
	public PluginRateRule(PluginModel user) {
		sbase = new RateRule(LibSBMLUtil.getCurrentSBMLNamespaces());
		setParentSBase(user);
	}

	/**
	 * Updates whole contents of PluginRateRule.
	 * @param parameter Contents of this plugin are updated with the contents of the 'parameter'.
	 */
 	public void update(PluginRateRule parameter) {
 		// The base class copies formula, notes, math and annotation first; the variable is then
 		// copied here.
 		super.update(parameter);
 		this.setVariable(parameter.getVariable());
	}

 	/**
 	 * Returns variable of this plugin.
 	 * @return Variable of this rule.
 	 */
	public String getVariable(){
		// Works only while sbase holds a RateRule, as set by the constructor.
		return ((RateRule)sbase).getVariable();
	}

	/**
	 * Sets variable to this rule.
	 * @param variable Variable to be set.
	 */
	public void setVariable(String variable){
		((RateRule)sbase).setVariable(variable);
	}
	
}
