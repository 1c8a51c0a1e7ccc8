/*
 * Connects the gadget export panel to the event bus. Requests from the view go out as posted
 * events: the current export format, gadgets able to load a file type, and the gadget picked.
 * Subscribed handlers feed the returned gadget names and export format back into the view. They
 * also switch the view off while an input file is being chosen, and on again after parsed results,
 * a killed analysis, or results present without an input file.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.gadgetchooser;

import com.google.common.eventbus.Subscribe;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;

public class GadgetChooserControllerGuava extends ControllerGuava<GadgetChooserView>
		implements GadgetChooserController<GadgetChooserView> {

	@Override
	public void requestSelectedExportFormat() {
		GuavaEventBus.post(new EventRegistryGuava.RequestSelectedExportFormat());
	}

	@Override
	public void sendRequestForLoadableGadgets(String fileType, String fileExtension) {
		// Type and extension come from the view's format mapping, for example SBML gives sbml and
		// xml.
		GuavaEventBus.post(new EventRegistryGuava.RequestForGarudaGadgets(fileType, fileExtension));
	}

	@Override
	public void newGadgetSelected(String gadgetName) {
		GuavaEventBus.post(new EventRegistryGuava.GarudaGadgetSelected(gadgetName));
	}
	
	@Subscribe
	public void onSetCompatibleGadgetList(EventRegistryGuava.SendGadgetNameList setCompatibleGadgetList) {
		view.setGadgetNameList(setCompatibleGadgetList.c);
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
	public void onExportFormatChanged(EventRegistryGuava.SelectedExportFormat selectedExportFormat) {
		view.setExportFormat(selectedExportFormat.s);
	}


}
