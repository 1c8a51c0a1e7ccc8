package jp.garsaza.sbml.autoLayout.y;

import jp.garsaza.sbml.autoLayout.y.option.OptionHandler;

/**
 * Hierarchical layout: layers along the reactions, products below their reactants, neighbours
 * above each other; reaction lines straight, bending around the nodes in their way.
 */
public class HierarchicLayoutModule extends YAutoLayout {

	protected Placer createPlacer() {
		return new LayeredPlacer(LayeredPlacer.HIERARCHIC, getOption(OptionHandler.NODE_DISTANCE, 30.0),
				getOption(OptionHandler.LAYER_DISTANCE, 60.0));
	}

	protected double getRoutingDistance() {
		// Half the node distance: 15.0 when the 30.0 fallback applies.
		return getOption(OptionHandler.NODE_DISTANCE, 30.0) / 2.0;
	}
}
