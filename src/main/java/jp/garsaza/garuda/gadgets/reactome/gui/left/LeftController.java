/*
 * Left-panel controller contract: it supplies the controllers for the input-file chooser and for
 * the results table shown beneath it.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.left;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;
import jp.garsaza.garuda.gadgets.reactome.gui.left.inputfile.InputFileController;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.ResultsTableController;

public interface LeftController<V> extends Controller<V> {

	public InputFileController getInputFileChooserController();

	public ResultsTableController getResultsTableController();

}
