package jp.garsaza.sbml.autoLayout.y;

import jp.garsaza.sbml.autoLayout.y.option.OptionHandler;

/**
 * Circular layout: the members of each compartment on a circle, neighbours next to each other;
 * straight reaction lines.
 */
public class CircularLayoutModule extends YAutoLayout {

	protected Placer createPlacer() {
		// The node distance option, with 30.0 as fallback, is the spacing added to every node's
		// arc.
		return new CircularPlacer(getOption(OptionHandler.NODE_DISTANCE, 30.0));
	}
}
