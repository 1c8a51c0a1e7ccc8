/*
 * Contract for a layer compartment alias: it carries its owning layer's id, loads itself from a
 * DOM element, links to its enclosing container and writes itself as SBML text.
 */
package jp.garsaza.celldesigner.layer.symbol.compartment;

import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.SBSymbolized;

import org.sbml.libsbml.Model;
import org.w3c.dom.Element;

public interface LayerCompartmentAlias extends SBSymbolized {
	void setBelong_layer_id(int belong_layer_id);
	int getBelong_layer_id();
	void readDOMTree(Element element,Model model);
	void buildOutside(GStructure structure);
	
	String toSBML();

}
