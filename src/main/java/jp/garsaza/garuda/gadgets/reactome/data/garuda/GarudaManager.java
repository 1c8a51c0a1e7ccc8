package jp.garsaza.garuda.gadgets.reactome.data.garuda;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.client.backend.ui.GarudaControlPanelFactory;
import jp.garsaza.garuda.gadgets.reactome.data.Parameters;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventListener;
import jp.garsaza.garuda.platform.event.PlatformEventManager;

import org.apache.log4j.Logger;

/**
 * Manager of the gadget's connection to the Garuda platform: registers the gadget, asks for the
 * gadgets that can load an export format and sends export files to a gadget. The platform answers
 * with platform events; only those for this gadget's backend are handled.
 * 
 * 
 */
public class GarudaManager implements PlatformEventListener {

	/**
	 * Log output appears under the backend's class name.
	 */
	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

	private GarudaController controller;

	private GarudaClientBackend backend;

	public GarudaManager(GarudaController controller) throws NetworkException {
		this.controller = controller;
		this.controller.setView(this);
		init();
	}

	private void init() throws NetworkException {
		backend = new GarudaClientBackend(Parameters.SOFTWARE_ID, Parameters.SOFTWARE_NAME);
		// Listening starts before registration so no answer is missed; if registration fails the
		// listener is removed again and the exception goes to the constructor's caller.
		PlatformEventManager.getInstance().addPlatformEventListener(this);
		try {
			backend.registerGadget(Parameters.getInputFileTypes());
		} catch (NetworkException e) {
			PlatformEventManager.getInstance().removePlatformEventListener(this);
			throw e;
		}
	}

	/**
	 * Shows the Garuda control panel at the bottom of the gadget's window.
	 */
	public void setParentFrame(final JFrame parentFrame) {
		if (parentFrame == null) {
			return;
		}
		// Swing components are changed only on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The content pane's layout must accept BorderLayout.SOUTH.
				parentFrame.getContentPane().add(GarudaControlPanelFactory.getGarudaControlPanel(backend), BorderLayout.SOUTH);
				// Lays out the added panel so it shows at once.
				parentFrame.validate();
			}
		});
	}

	/**
	 * Synchronized so requests, sends and stop never call the backend at the same time.
	 */
	public synchronized void requestLoadableGadgets(String fileType, String fileExtension) {
		try {
			backend.requestForLoadableGadgets(fileType, fileExtension);
		} catch (NetworkException e) {
			controller.reportWarning("Could not get the list of Garuda gadgets: " + e.getMessage());
			LOG.warn("", e);
		}
	}

	public synchronized void sendFileToGadget(String gadgetName, File f) {
		try {
			backend.sendFileToGadget(gadgetName, f);
		} catch (NetworkException e) {
			controller.reportWarning("Could not send your results to " + gadgetName + ": " + e.getMessage());
			LOG.warn("", e);
			// A failed send also ends the export, so whatever waits for garudaExportComplete is
			// released; a successful one ends through FILE_SENT.
			controller.garudaExportComplete();
		}
	}

	public synchronized void stop() {
		backend.stopBackend();
		// Removing the listener ends event handling for this manager.
		PlatformEventManager.getInstance().removePlatformEventListener(this);
	}

	public void platformEventOccurred(PlatformEvent event) {
		// the platform's answers to other gadgets are not for this one
		if (event.getSource() != backend) {
			return;
		}
		switch (event.getType()) {
		case LOADABLE_GADGETS_FOUND:
			controller.sendGadgetNameList(event.getGadgetNames());
			break;
		case FILE_SENT:
			controller.reportStatus("Your results have been sent through Garuda.");
			controller.garudaExportComplete();
			break;
		case FILE_SEND_FAILED:
			controller.reportWarning("Could not send your results through Garuda: " + event.getResult());
			controller.garudaExportComplete();
			break;
		// Other event types are ignored.
		default:
			break;
		}
	}
}
