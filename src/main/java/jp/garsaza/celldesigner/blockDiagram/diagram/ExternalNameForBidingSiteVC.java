package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.NameVCImpl;

/**
 * Draws the name of a binding site.
 */
public class ExternalNameForBidingSiteVC extends NameVCImpl {
	protected Class getExpectedModelClass() {
		return ExternalNameForBidingSiteModel.class;
	}
}
