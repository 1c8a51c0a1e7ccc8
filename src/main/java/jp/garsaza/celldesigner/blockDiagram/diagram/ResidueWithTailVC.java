package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.CompositeShapeVCImpl;

/**
 * The view of a residue grouped with its tail.
 */
public class ResidueWithTailVC extends CompositeShapeVCImpl {
	/**
	 * Names the model class this view is built for.
	 */
	protected Class getExpectedModelClass() {
		return ResidueWithTailModel.class;
	}
}
