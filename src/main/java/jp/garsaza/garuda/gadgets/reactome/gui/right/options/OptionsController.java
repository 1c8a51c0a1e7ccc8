/*
 * Declares how an options view reports which set of reactions to export.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.options;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;

public interface OptionsController<V> extends Controller<V> {

	public void reportSelectedExportReactions(String selectedExportReactions);

}
