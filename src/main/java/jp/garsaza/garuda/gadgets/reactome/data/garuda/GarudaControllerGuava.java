/*
 * Connects GarudaManager to the Guava event bus. The two controller calls post events, and the
 * @Subscribe handlers pass bus requests on to view, which is the GarudaManager that called setView
 * on this controller.
 */
package jp.garsaza.garuda.gadgets.reactome.data.garuda;

import com.google.common.eventbus.Subscribe;

import java.util.List;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;

/**
 * Controller for the Garuda class which communicates model and view changes by posting events to a Guava Event Bus
 * 
 * 
 */
public class GarudaControllerGuava extends ControllerGuava<GarudaManager> implements GarudaController<GarudaManager> {

	@Override
	public void sendGadgetNameList(List<String> gadgetNames) {
		// GarudaManager calls this when the platform reports loadable gadgets; it forwards the
		// names as a SendGadgetNameList event.
		GuavaEventBus.post(new EventRegistryGuava.SendGadgetNameList(gadgetNames));
	}

	@Override
	public void garudaExportComplete() {
		// This is posted after a send succeeds or fails, so that listeners can finish the export
		// either way.
		GuavaEventBus.post(new EventRegistryGuava.GarudaExportComplete());
	}

	@Subscribe
	public void onRequestForGarudaGadgets(EventRegistryGuava.RequestForGarudaGadgets event) {
		// Passes the event's t and e on to requestLoadableGadgets.
		view.requestLoadableGadgets(event.t, event.e);
	}

	@Subscribe
	public void onSendFileToGaruda(EventRegistryGuava.SendFileToGaruda event) {
		view.sendFileToGadget(event.g, event.f);
	}

	@Subscribe
	public void onStopGadget(EventRegistryGuava.StopGadget event) {
		// Stops the backend and removes the manager from the platform's listeners.
		view.stop();
	}
}
