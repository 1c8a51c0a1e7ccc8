/*
 * Declares the controller contract for the right-hand export panel, which hands out the
 * controllers for its export target, export format and options sub-panels.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exportformat.ExportFormatController;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.ExportTargetController;
import jp.garsaza.garuda.gadgets.reactome.gui.right.options.OptionsController;

public interface RightController<V> extends Controller<V>  {
	 ExportTargetController getExportTargetController();
	 ExportFormatController getExportFormatController();
	 OptionsController getOptionsController();

}
