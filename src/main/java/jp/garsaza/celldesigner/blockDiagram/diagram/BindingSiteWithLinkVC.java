package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.CompositeShapeVCImpl;

/**
 * View controller for a binding site grouped with its tail link.
 */
public class BindingSiteWithLinkVC extends CompositeShapeVCImpl{
	/**
	 * Matches the placer's class map entry for the group model.
	 */
	protected Class getExpectedModelClass() {
		return BindingSiteWithLinkModel.class;
	}
}
