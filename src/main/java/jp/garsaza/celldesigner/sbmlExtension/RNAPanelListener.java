/*
 * Callbacks an RNAPanel sends on region selection changes and edits.
 */
package jp.garsaza.celldesigner.sbmlExtension;

public interface RNAPanelListener {
	public void mShapeSelected(ModificationShape mShape);
	public void mShapeDeselected(ModificationShape mShape);
	public void panelStateChanged();
}
