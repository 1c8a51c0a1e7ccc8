package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.EmptyLinkVCImpl;

/**
 * The view of the halo's east edge, an empty link between two corners.
 */
public class HaloEastEdgeVC extends EmptyLinkVCImpl {

	/**
	 * Pairs this view with HaloEastEdgeModel only.
	 */
	protected Class getExpectedModelClass() {
		return HaloEastEdgeModel.class;
	}
}
