package jp.garsaza.sbml.autoLayout.y;

import jp.garsaza.sbml.autoLayout.y.option.OptionHandler;

/**
 * Tree layout: a spanning forest along the reactions, products under their reactants; reaction
 * lines straight, bending around the nodes in their way.
 */
public class TreeLayoutModule extends YAutoLayout {

	protected Placer createPlacer() {
		return new LayeredPlacer(LayeredPlacer.TREE, getOption(OptionHandler.NODE_DISTANCE, 30.0),
				getOption(OptionHandler.LAYER_DISTANCE, 60.0));
	}

	/**
	 * Half the node gap, so a line bending between two siblings 30 apart keeps 15 from each.
	 */
	protected double getRoutingDistance() {
		return getOption(OptionHandler.NODE_DISTANCE, 30.0) / 2.0;
	}
}
