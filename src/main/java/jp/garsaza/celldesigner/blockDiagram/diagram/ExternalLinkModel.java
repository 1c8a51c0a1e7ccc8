package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.LinkModelImpl;

/**
 * The link from an external modifier's name (its base on the halo's west edge) to the circle on
 * a residue's tail.
 */
public class ExternalLinkModel extends LinkModelImpl {
	private ExternalNameForResidueModel namem;

	public ExternalNameForResidueModel getNameModel() {
		return namem;
	}

	/**
	 * Set by the placer before the link is initialized. It names the modifier the link starts
	 * from.
	 */
	public void setNameModel(ExternalNameForResidueModel namem) {
		this.namem = namem;
	}
}
