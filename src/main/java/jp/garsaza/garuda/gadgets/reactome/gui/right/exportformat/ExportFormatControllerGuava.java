/*
 * Bridges the export format view and the application event bus. The chosen format goes out as a
 * SelectedExportFormat event. A RequestSelectedExportFormat event makes the view send its current
 * choice again through the same path. Analysis lifecycle events switch the view off while an input
 * file is being chosen, and back on once results exist or the analysis is stopped.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.exportformat;

import com.google.common.eventbus.Subscribe;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;

public class ExportFormatControllerGuava extends ControllerGuava<ExportFormatView> implements ExportFormatController<ExportFormatView>  {

    @Override
    public void reportSelectedExportFormat(String selectedExportFormat) {
    	GuavaEventBus.post(new EventRegistryGuava.SelectedExportFormat(selectedExportFormat));
    }

    @Subscribe
    public void requestSelectedExportFormat(EventRegistryGuava.RequestSelectedExportFormat requestSelectedExportFormat) {
    	view.sendSelectedExportFormat();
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
