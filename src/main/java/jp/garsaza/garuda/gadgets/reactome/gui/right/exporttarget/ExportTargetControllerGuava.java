/*
 * Serves the export target panel by building a fresh controller for each chooser sub-view on
 * request and by turning analysis lifecycle events into enabling or disabling the panel. The panel
 * is disabled while an input file is being chosen. It is enabled again when results are generated,
 * when results exist without a new input file, or when the analysis is stopped.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget;

import com.google.common.eventbus.Subscribe;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.filechooser.FileChooserController;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.filechooser.FileChooserControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.gadgetchooser.GadgetChooserController;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.gadgetchooser.GadgetChooserControllerGuava;

public class ExportTargetControllerGuava extends ControllerGuava<ExportTargetView> implements ExportTargetController<ExportTargetView> {

	/**
	 * A new controller is returned on every call; ExportTargetView asks once for each chooser.
	 */
	@Override
	public GadgetChooserController getGadgetChooserController() {
		return new GadgetChooserControllerGuava();
	}



	@Override
	public FileChooserController getFileChooserController() {
		return new FileChooserControllerGuava();
	}

    @Subscribe
    public void onChoosingInputFile(EventRegistryGuava.ChoosingInputFile choosingInputFile) {
        view.setEnabled(false);
    }

    @Subscribe
    public void onNoInputFileChosenButResultsPresent(EventRegistryGuava.NoInputFileChosenButResultsPresent noInputFileChosenButResultsPresent) {
        view.setEnabled(true);
    }

    @Subscribe
    public void onResultsReady(EventRegistryGuava.ResultsTableGenerated resultsReady) {
        view.setEnabled(true);
    }

    @Subscribe
    public void onKillAnalysis(EventRegistryGuava.KillAnalysis killAnalysis) {
        view.setEnabled(true);
    }

}
