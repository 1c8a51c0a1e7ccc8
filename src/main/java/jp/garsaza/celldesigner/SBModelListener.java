/*
 * Callbacks for model information changes and component selection changes.
 */
package jp.garsaza.celldesigner;

public interface SBModelListener {
	void modelInformationChanged(SBModel sbmodel);
	void componentSelectionChanged();
}
