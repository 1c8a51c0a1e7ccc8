package jp.garsaza.sbml.autoLayout.y.option;

import javax.swing.JFrame;

/**
 * Settings of the organic edge router: the gap a line keeps from the nodes it bends around.
 */
public class OrganicEdgeRouterDialog extends YDialog {

	public OrganicEdgeRouterDialog(JFrame owner) {
		super(owner, "title.edge_router.organic");
		// Starts at 10 and may be set from 0 to 500.
		getOptionHandler().addInt(OptionHandler.MIN_DISTANCE, 10, 0, 500);
	}
}
