package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.AnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.NameModelImpl;

/**
 * The name of an effect site, beside the corner point below the site.
 */
public class ExternalNameForEffectSiteModel extends NameModelImpl {
	private AnchoredShapeModelImpl cornerm;
	private boolean needToSetNameInitially;

	/**
	 * Only a name that is neither predefined nor loaded is asked for when placed.
	 */
	public ExternalNameForEffectSiteModel(boolean predefined, boolean loaded) {
		// LEFT keeps the left edge, beside the corner, fixed when the text changes, so the name
		// grows away from the corner.
		super(LEFT);
		needToSetNameInitially = !(predefined || loaded);
	}

	protected boolean needToSetNameInitially() {
		return needToSetNameInitially;
	}

	public AnchoredShapeModelImpl getCornerModel() {
		return cornerm;
	}

	/**
	 * Set by the placer before the name is initialized.
	 */
	public void setCornerModel(AnchoredShapeModelImpl cornerm) {
		this.cornerm = cornerm;
	}

	public void setName(String name) {
		super.setName(name);
		((CanvasModel) canvas).setEdited();
	}

	public void move(int dx, int dy, int aspect) {
		super.move(dx, dy, aspect);
		((CanvasModel) canvas).setEdited();
	}
}
