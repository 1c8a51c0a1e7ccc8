package jp.garsaza.sbml.autoLayout.y;

import jp.garsaza.sbml.autoLayout.y.option.OptionHandler;

/**
 * Orthogonal edge router: leaves the nodes where they are and draws every reaction line again with
 * horizontal and vertical segments.
 */
public class OrthogonalEdgeRouterModule extends YAutoLayout {

	protected Placer createPlacer() {
		return null;
	}

	protected int getRouting() {
		return ORTHOGONAL;
	}

	protected double getRoutingDistance() {
		return getOption(OptionHandler.MIN_DISTANCE, 10.0);
	}
}
