package jp.garsaza.garuda.gadgets.reactome.data;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.data.analysis.AnalysisController;
import jp.garsaza.garuda.gadgets.reactome.data.analysis.AnalysisControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.data.export.ExportController;
import jp.garsaza.garuda.gadgets.reactome.data.export.ExportControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.data.garuda.GarudaController;
import jp.garsaza.garuda.gadgets.reactome.data.garuda.GarudaControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.data.results.ResultsController;
import jp.garsaza.garuda.gadgets.reactome.data.results.ResultsControllerGuava;

/**
 * An implementation of the Data controller
 * 
 * @note The fact that this class extends the abstract guava controller calls for it
 * log all messages on the guava channel. Thus, no additional work is needed for 
 * class specific events
 *
 */
public class DataControllerGuava extends ControllerGuava<DataManager> implements DataController<DataManager> {
	/** Returns the Garuda controller */
	public GarudaController getGarudaController() {
		// Each call builds a new controller, which registers itself on the bus, so calling a
		// getter twice gives two subscribers handling the same events.
		return new GarudaControllerGuava();
	}
	
	/** Returns the Analysis controller */
	public AnalysisController getAnalysisController() {
		// New instance on every call, so callers should keep the result rather than call again.
		return new AnalysisControllerGuava();
	}

	/** Returns the Results controller */	
	public ResultsController getResultsController() {
		// New instance on every call; the result is not cached.
		return new ResultsControllerGuava();
	}
	
	/** Returns the Export controller */
	public ExportController getExportController() {
		// New instance on every call; the result is not cached.
		return new ExportControllerGuava();
	}
}
