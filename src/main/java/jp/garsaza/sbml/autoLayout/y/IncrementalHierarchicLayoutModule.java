package jp.garsaza.sbml.autoLayout.y;

import jp.garsaza.sbml.autoLayout.y.option.OptionHandler;

/**
 * Incremental hierarchical layout: the layers of the hierarchical layout, keeping the left to
 * right order and, where there is room, the x of the nodes already drawn.
 */
public class IncrementalHierarchicLayoutModule extends YAutoLayout {

	protected Placer createPlacer() {
		return new LayeredPlacer(LayeredPlacer.INCREMENTAL, getOption(OptionHandler.NODE_DISTANCE, 30.0),
				getOption(OptionHandler.LAYER_DISTANCE, 60.0));
	}

	protected double getRoutingDistance() {
		// Half the node distance: 15.0 when the 30.0 fallback applies.
		return getOption(OptionHandler.NODE_DISTANCE, 30.0) / 2.0;
	}
}
