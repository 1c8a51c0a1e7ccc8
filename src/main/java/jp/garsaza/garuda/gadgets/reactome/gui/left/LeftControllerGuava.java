/*
 * Left-panel controller built on the Guava bus that only acts as a factory: each getter returns a
 * newly built sub-controller. LeftView passes each one to the InputFileView or ResultsTableView it
 * creates. Any event handling happens in those sub-controllers.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.left;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.gui.left.inputfile.InputFileController;
import jp.garsaza.garuda.gadgets.reactome.gui.left.inputfile.InputFileControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.ResultsTableController;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.ResultsTableControllerGuava;

public class LeftControllerGuava extends ControllerGuava<LeftView> implements LeftController<LeftView> {

	public LeftControllerGuava() {	
	}

	/* (non-Javadoc)
	 * @see jp.garsaza.garuda.gadgets.reactome.gui.left.LeftController#getInputFileChooserController()
	 */
	@Override
	public InputFileController getInputFileChooserController() {
		// A new instance per call; LeftView calls each getter once during init.
		return new InputFileControllerGuava();
	}

	/* (non-Javadoc)
	 * @see jp.garsaza.garuda.gadgets.reactome.gui.left.LeftController#getResultsTableController()
	 */
	@Override
	public ResultsTableController getResultsTableController() {
		return new ResultsTableControllerGuava();
	}
}
