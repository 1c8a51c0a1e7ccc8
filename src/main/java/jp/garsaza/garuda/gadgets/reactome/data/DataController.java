package jp.garsaza.garuda.gadgets.reactome.data;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;
import jp.garsaza.garuda.gadgets.reactome.data.analysis.AnalysisController;
import jp.garsaza.garuda.gadgets.reactome.data.export.ExportController;
import jp.garsaza.garuda.gadgets.reactome.data.garuda.GarudaController;
import jp.garsaza.garuda.gadgets.reactome.data.results.ResultsController;

 /* A controller class to manage the inter-communication between the various objects
 * in the gadget Data subsystem. There are sub-controllers created for each of 
 * the managers held as fields in the DataManager (the view).
 * 
 *
 */
public interface DataController<V> extends Controller<V> {

	/** Returns the Garuda controller */
	public GarudaController getGarudaController();
	
	/** Returns the Analysis controller */
	public AnalysisController getAnalysisController();

	/** Returns the Results controller */	
	public ResultsController getResultsController();
	
	/** Returns the Export controller */
	public ExportController getExportController();
}
