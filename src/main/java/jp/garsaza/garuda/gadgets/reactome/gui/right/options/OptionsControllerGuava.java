/*
 * Relays the export-reactions choice from the options panel onto the event bus, and through
 * subscribed handlers answers requests for that choice and switches the panel on or off. It
 * re-enables the panel on ResultsTableGenerated rather than ResultsParsedIntoJson, and also on a
 * killed analysis or on results present without an input file. Choosing an input file disables it.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.options;

import com.google.common.eventbus.Subscribe;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;

public class OptionsControllerGuava extends ControllerGuava<OptionsView> implements OptionsController<OptionsView> {
	
	@Override
	public void reportSelectedExportReactions(String selectedExportReactions) {
		GuavaEventBus.post(new EventRegistryGuava.SelectedExportReactions(selectedExportReactions));
	}

	@Subscribe
	public void requestSelectedExportReactions(EventRegistryGuava.RequestSelectedExportReactions requestSelectedExportReactions) {
		view.sendSelectedExportReactions();
	}
	
	@Subscribe
	public void onChoosingInputFile(EventRegistryGuava.ChoosingInputFile choosingInputFile) {
		view.setEnabled(false);
	}

	@Subscribe
	public void onNoInputFileChosenButResultsPresent(
			EventRegistryGuava.NoInputFileChosenButResultsPresent noInputFileChosenButResultsPresent) {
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
