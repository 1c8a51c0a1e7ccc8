package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.NameModelImpl;

/**
 * The name of a binding site, left of the halo's west edge, where the site's tail starts. Its
 * right edge stays put when the name changes.
 */
public class ExternalNameForBidingSiteModel extends NameModelImpl {
	private boolean needToSetNameInitially;

	/**
	 * Only a name that is neither predefined nor loaded is asked for when placed.
	 */
	public ExternalNameForBidingSiteModel(boolean predefined, boolean loaded) {
		// RIGHT keeps the right edge, next to the halo's west edge, fixed when the text changes.
		super(RIGHT);
		needToSetNameInitially = !(predefined || loaded);
	}

	protected boolean needToSetNameInitially() {
		return needToSetNameInitially;
	}

	/**
	 * Renaming and moving mark the diagram edited, as for the other external names.
	 */
	public void setName(String name) {
		super.setName(name);
		((CanvasModel) canvas).setEdited();
	}

	public void move(int dx, int dy, int aspect) {
		super.move(dx, dy, aspect);
		((CanvasModel) canvas).setEdited();
	}
}
