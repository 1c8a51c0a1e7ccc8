package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.NameVCImpl;

/**
 * Draws the name of an external modifier of residues.
 */
public class ExternalNameForResidueVC extends NameVCImpl {
	/**
	 * Pairs this view with ExternalNameForResidueModel only.
	 */
	protected Class getExpectedModelClass() {
		return ExternalNameForResidueModel.class;
	}
}
