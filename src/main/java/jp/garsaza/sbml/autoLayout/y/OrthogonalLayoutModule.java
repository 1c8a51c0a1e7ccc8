package jp.garsaza.sbml.autoLayout.y;

import jp.garsaza.sbml.autoLayout.y.option.OptionHandler;

/**
 * Orthogonal layout: nodes on the points of a grid, reaction lines of horizontal and vertical
 * segments.
 */
public class OrthogonalLayoutModule extends YAutoLayout {

	protected Placer createPlacer() {
		return new GridPlacer(getOption(OptionHandler.GRID, 30.0));
	}

	protected int getRouting() {
		return ORTHOGONAL;
	}

	protected double getRoutingDistance() {
		return getOption(OptionHandler.GRID, 30.0) / 2.0;
	}
}
