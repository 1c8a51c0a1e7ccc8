package jp.garsaza.garuda.gadgets.reactome.data;

import javax.swing.JFrame;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.data.analysis.AnalysisManager;
import jp.garsaza.garuda.gadgets.reactome.data.export.ExportManager;
import jp.garsaza.garuda.gadgets.reactome.data.garuda.GarudaManager;
import jp.garsaza.garuda.gadgets.reactome.data.results.ResultsManager;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;

import org.apache.log4j.Logger;

/**
 * A manager class to manage the inter-communication between the various
 * objects in the gadget Data subsystem. It creates and holds data structures
 * shared between the sub-systems
 * 
 * 
 */
public class DataManager {

	/**
	 * The logger is named after GarudaClientBackend, not this class.
	 */
	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

	private DataController controller;

	private AnalysisManager analysisManager = null;

	private JFrame parentFrame = null;

	private GarudaManager garudaManager = null;

	public DataManager(DataController controller) {
		this.controller = controller;
		// The view is attached before init so that sub-controllers can already reach this manager.
		this.controller.setView(this);
		init();
	}

	public AnalysisManager getAnalysisManager() {
		return analysisManager;
	}

	private void init() {
		// create the Garuda manager
		try {
			// On a network failure the Garuda manager stays null and startup goes on without it;
			// other code must check it for null.
			garudaManager = new GarudaManager(controller.getGarudaController());
		} catch (NetworkException e) {
			controller.reportWarning("Network problems, could not initialize Garuda manager");
			e.printStackTrace();
		}

		// create the analysis manager
		analysisManager = new AnalysisManager(controller.getAnalysisController());

		// create the results manager
		new ResultsManager(controller.getResultsController());

		// create the export manager
		new ExportManager(controller.getExportController());
	}

	public void setParentFrame(JFrame frame) {
		this.parentFrame = frame;
		// Skipped when the Garuda manager could not be created at startup.
		if (garudaManager != null) {
			garudaManager.setParentFrame(parentFrame);
		}
	}
}
