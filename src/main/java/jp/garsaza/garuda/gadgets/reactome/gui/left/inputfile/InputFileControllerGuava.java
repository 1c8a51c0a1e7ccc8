/*
 * Turns the input-file view's callbacks into GuavaEventBus events and reacts to bus events by
 * updating that view. Posting ChoosingInputFile disables the view. The view is enabled again on
 * NoInputFileChosen, ResultsParsedIntoJson or KillAnalysis, so after an approved choice it stays
 * disabled while the upload and analysis run.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.left.inputfile;

import com.google.common.eventbus.Subscribe;

import java.io.File;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;

public class InputFileControllerGuava extends ControllerGuava<InputFileView> implements InputFileController<InputFileView> {

	public InputFileControllerGuava() {
	}

	/* (non-Javadoc)
	 * @see jp.garsaza.garuda.gadgets.reactome.gui.left.inputfile.InputFileController#choosingInputFile()
	 */
	@Override
	public void choosingInputFile() {
		GuavaEventBus.post(new EventRegistryGuava.ChoosingInputFile());
	}
	
	/* (non-Javadoc)
	 * @see jp.garsaza.garuda.gadgets.reactome.gui.left.inputfile.InputFileController#inputFileChosen()
	 */
	@Override
	public void inputFileChosen() {
		GuavaEventBus.post(new EventRegistryGuava.InputFileChosen());
	}

	/* (non-Javadoc)
	 * @see jp.garsaza.garuda.gadgets.reactome.gui.left.inputfile.InputFileController#noInputFileChosen()
	 */
	@Override
	public void noInputFileChosen() {
		GuavaEventBus.post(new EventRegistryGuava.NoInputFileChosen());		
	}

	/* (non-Javadoc)
	 * @see jp.garsaza.garuda.gadgets.reactome.gui.left.inputfile.InputFileController#uploadFromInputFile(java.io.File)
	 */
	@Override
	public void uploadFromInputFile(File inputFile) {
		// A null file still posts an upload event, with both fields null; otherwise the event
		// carries the file and its bare name, e.g. /home/u/genes.txt gives genes.txt.
		if (inputFile == null) {
			GuavaEventBus.post(new EventRegistryGuava.UploadFromInputFile(null, null));	
		} else {
			String uploadDataFile = inputFile.getName();
			GuavaEventBus.post(new EventRegistryGuava.UploadFromInputFile(inputFile, uploadDataFile));
		}
	}
	
	/* subscribed methods */
	
	@Subscribe
	public void onUploadInputFile(EventRegistryGuava.UploadFromInputFile e) {
		// showInputDataOrigin shows the no-data text when e.o is null.
		view.showInputDataOrigin(e.o);
	}
	
	@Subscribe
	public void onChoosingInputFile(EventRegistryGuava.ChoosingInputFile e) {
		view.setEnabled(false);
	}

	@Subscribe
	public void onNoInputFileChosen(EventRegistryGuava.NoInputFileChosen e) {
		view.setEnabled(true);
	}
	
	/**
	 * Re-enabling on parsed results lets the user upload another file once an analysis has
	 * finished.
	 */
	@Subscribe
	public void onResultsParsedIntoJson(EventRegistryGuava.ResultsParsedIntoJson e) {
		view.setEnabled(true);
	}

	@Subscribe
	public void onKillAnalysis(EventRegistryGuava.KillAnalysis e) {
		view.setEnabled(true);
	}


}
