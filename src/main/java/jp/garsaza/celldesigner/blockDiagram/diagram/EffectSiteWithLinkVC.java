package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.CompositeShapeVCImpl;

/**
 * The view of an effect site grouped with its link.
 */
public class EffectSiteWithLinkVC extends CompositeShapeVCImpl {
	/**
	 * Registered for EffectSiteWithLinkModel in the placer's map of model to view classes.
	 */
	protected Class getExpectedModelClass() {
		return EffectSiteWithLinkModel.class;
	}
}
