package jp.garsaza.celldesigner.blockDiagram.diagram;

/**
 * The view of a node of the block's internal logic.
 */
public interface InternalOperationalVC {

	/**
	 * Whether an internal link may end on this node.
	 */
	public boolean canBeAEndPoint();

	/**
	 * Whether an internal link may start from this node.
	 */
	public boolean canBeAStartPoint();

	/**
	 * Shows the node highlighted or not.
	 */
	public void setHilited(boolean b);
}
