package jp.garsaza.sbml.autoLayout.y;

import jp.garsaza.sbml.autoLayout.y.option.OptionHandler;

/**
 * Organic layout: force directed placement; straight reaction lines. With the smart settings (or
 * with none) boxes closer than the minimal distance are pushed apart afterwards; with the
 * classic ones they are not.
 */
public class OrganicLayoutModule extends YAutoLayout {

	protected Placer createPlacer() {
		// A handler without this option gives -1, which leaves overlaps in place; with no handler
		// at all, 10 applies.
		double minDistance = getOption(OptionHandler.MIN_DISTANCE, hasOptionHandler() ? -1.0 : 10.0);
		return new OrganicPlacer(getOption(OptionHandler.EDGE_LENGTH, 80.0),
				(int) getOption(OptionHandler.ITERATIONS, 300.0), minDistance);
	}
}
