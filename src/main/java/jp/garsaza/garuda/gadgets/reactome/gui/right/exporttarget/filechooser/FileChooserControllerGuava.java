/*
 * Bridges the save-to-file panel and the event bus: view actions become posted events, and
 * subscribed handlers switch the panel on or off, ask it for its selected file, or pass it the
 * export format. The panel is disabled while an input file is being chosen. It is enabled again
 * after parsed results, a killed analysis, or results present without an input file.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.filechooser;

import com.google.common.eventbus.Subscribe;

import java.io.File;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;

public class FileChooserControllerGuava extends ControllerGuava<FileChooserView>
		implements FileChooserController<FileChooserView> {

	/**
	 * This notifies all subscribers that a file has been chosen to save to.
	 */
	@Override
	public void outputFileChosen() {
		// The view calls this just before outputFileReady, so listeners hear that a file was
		// picked before the file itself arrives.
		GuavaEventBus.post(new EventRegistryGuava.OutputFileChosen());
	}

	/**
	 * this tells the download manager to start downloading stuff into the selected
	 * file.
	 */
	@Override
	public void outputFileReady(File file) {
		GuavaEventBus.post(new EventRegistryGuava.DownloadToOutputFile(file));
	}
	
	@Subscribe
	public void requestSelectedExportReactions(
			EventRegistryGuava.RequestSelectedFile requestSelectedFile) {
		// The view answers by passing its current selection back into outputFileReady.
		view.sendSelectedFile();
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
	public void onAnalysisResultsReady(EventRegistryGuava.ResultsParsedIntoJson analysisResultsReady) {
		view.setEnabled(true);
	}
	
	@Subscribe
	public void onKillAnalysis(EventRegistryGuava.KillAnalysis killAnalysis) {
		view.setEnabled(true);
	}
	
	@Subscribe
	public void onSelectedExportFormat(EventRegistryGuava.SelectedExportFormat selectedExportFormat) {
		view.setExportFormat(selectedExportFormat.s);
	}

}
