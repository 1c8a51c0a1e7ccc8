package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.EmptyLinkVCImpl;

/**
 * The view of the halo's west edge, an empty link between two corners.
 */
public class HaloWestEdgeVC extends EmptyLinkVCImpl {

	/**
	 * Pairs this view with HaloWestEdgeModel only.
	 */
	protected Class getExpectedModelClass() {
		return HaloWestEdgeModel.class;
	}
}
