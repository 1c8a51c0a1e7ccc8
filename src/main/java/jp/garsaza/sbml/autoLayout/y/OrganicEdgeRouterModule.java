package jp.garsaza.sbml.autoLayout.y;

import jp.garsaza.sbml.autoLayout.y.option.OptionHandler;

/**
 * Organic edge router: leaves the nodes where they are and draws every reaction line again
 * straight, bending only around the nodes in its way.
 */
public class OrganicEdgeRouterModule extends YAutoLayout {

	/**
	 * No placer, so the nodes keep their positions and only the reaction lines are redrawn.
	 */
	protected Placer createPlacer() {
		return null;
	}

	protected double getRoutingDistance() {
		return getOption(OptionHandler.MIN_DISTANCE, 10.0);
	}
}
