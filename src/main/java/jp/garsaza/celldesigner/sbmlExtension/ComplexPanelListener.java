package jp.garsaza.celldesigner.sbmlExtension;

/**
 * Listener of ComplexPanel which is called when a ModificationShape is selected
 */
public interface ComplexPanelListener
{
	/**
	 * called when an ModificationShape is selected
	 * @param mShape ModificationShape
	 */
	public void mShapeSelected(ModificationShape mShape);
}
