package jp.garsaza.sbml.autoLayout.y.option;

import javax.swing.JFrame;

/**
 * Settings of the orthogonal edge router: the shortest segment a line gets before it turns.
 */
public class OrthogonalEdgeRouterDialog extends YDialog {

	public OrthogonalEdgeRouterDialog(JFrame owner) {
		super(owner, "title.edge_router.orthogonal");
		// Shares MIN_DISTANCE with the organic router; here it is the shortest segment.
		getOptionHandler().addInt(OptionHandler.MIN_DISTANCE, 10, 0, 500);
	}
}
