/*
 * Callbacks the antisense RNA panel fires on region selection, deselection and edits.
 */
package jp.garsaza.celldesigner.sbmlExtension;

public interface AntiSenseRNAPanelListener {
	public void mShapeSelected(ModificationShape mShape);
	public void mShapeDeselected(ModificationShape mShape);
	public void panelStateChanged();
}
