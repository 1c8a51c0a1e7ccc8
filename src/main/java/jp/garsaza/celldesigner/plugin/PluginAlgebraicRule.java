/*
 * Plugin-side algebraic rule wrapping a new libSBML AlgebraicRule built with the current SBML
 * namespaces.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.AlgebraicRule;

public class PluginAlgebraicRule extends PluginRule {
	public PluginAlgebraicRule(PluginModel parent) {
		sbase = new AlgebraicRule(LibSBMLUtil.getCurrentSBMLNamespaces());
		setParentSBase(parent);
	}
}
