package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.CompositeShapeModelImpl;

/**
 * Groups an external link with its circle on the residue's tail.
 */
public class ExternalLinkWithCircleModel extends CompositeShapeModelImpl {
	private int type;
	private boolean predefined;

	/**
	 * A predefined link comes from the process diagram and cannot be removed by itself.
	 */
	public ExternalLinkWithCircleModel(int type, boolean predefined) {
		this.type = type;
		this.predefined = predefined;
		setDirectRemovable(!predefined);
	}

	public String getTypeString() {
		return ExternalCircleModel.getTypeFromInt(type);
	}

	public boolean isPredefined() {
		return predefined;
	}

	/**
	 * Marks the diagram edited before the removal reaches observers such as the name, which then
	 * drops this link.
	 */
	public void remove() {
		((CanvasModel) canvas).setEdited();
		super.remove();
	}
}
