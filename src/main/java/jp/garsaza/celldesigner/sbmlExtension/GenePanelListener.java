package jp.garsaza.celldesigner.sbmlExtension;

/**
 * Callbacks from GenePanel when the selection or the edited data changes.
 */
public interface GenePanelListener {
	public void mShapeSelected(ModificationShape mShape);
	public void mShapeDeselected(ModificationShape mShape);
	/**
	 * Fired on name and type edits, region drags, editor visits and removals.
	 */
	public void panelStateChanged();
}
