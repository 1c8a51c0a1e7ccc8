/*
 * Supplies the right-hand panel with controllers for its three sub-panels, building a fresh
 * Guava-based controller for each request.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exportformat.ExportFormatController;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exportformat.ExportFormatControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.ExportTargetController;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.ExportTargetControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.gui.right.options.OptionsController;
import jp.garsaza.garuda.gadgets.reactome.gui.right.options.OptionsControllerGuava;

public class RightControllerGuava extends ControllerGuava<RightView> implements RightController<RightView> {

	/**
	 * Each getter returns a new instance on every call, so a caller that asks twice gets two
	 * separate controllers with separate views; RightView asks once per sub-panel.
	 */
	@Override
	public ExportTargetController getExportTargetController() {
		return new ExportTargetControllerGuava();
	}

	

	@Override
	public ExportFormatController getExportFormatController() {
		return new ExportFormatControllerGuava();
	}



	@Override
	public OptionsController getOptionsController() {
		return new OptionsControllerGuava();
	}

	
}
