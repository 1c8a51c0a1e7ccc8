package jp.garsaza.celldesigner.sbmlExtension;

/**
 * A listener when a mShape is selected on the protein dialog.
 */
public interface ProteinPanelListener {
    /**
     * Fires when a modification residue shape is selected.
     * @param mShape modification residue shape selected
     */
    public void mShapeSelected(ModificationShape mShape);

    /**
     * Fires when a modification residue shape is deselected.
     * @param mShape modification residue shape deselected
     */
    public void mShapeDeselected(ModificationShape mShape);

    /**
     * Fires when the state of ProteinPanel is changed.
     */
    public void panelStateChanged();
}
