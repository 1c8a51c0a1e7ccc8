/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.client.backend.GarudaClientBackend: a gadget's
 * connection to the platform. The platform is stood in for by the gadgets registered through this
 * class in this JVM. Answers to requests come, as they would from the platform, as PlatformEvents
 * (PlatformEventManager) whose source is the backend that asked; a file sent to a gadget reaches it
 * as a FILE_RECEIVED event whose source is the receiving backend.
 */
package jp.garsaza.garuda.client.backend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.garsaza.garuda.platform.commons.FileFormat;
import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

public class GarudaClientBackend {

	/** The registered gadgets by name, in the order they registered. */
	private static final Map<String, GarudaClientBackend> registeredGadgets =
		new LinkedHashMap<String, GarudaClientBackend>();

	private final String gadgetId;
	private final String gadgetName;
	private List<FileFormat> inputFileFormats = new ArrayList<FileFormat>();
	private volatile boolean stopped = false;

	public GarudaClientBackend(String gadgetId, String gadgetName) {
		this.gadgetId = gadgetId;
		this.gadgetName = gadgetName;
	}

	/**
	 * Registers the gadget under its name with the file formats it loads; a gadget registered
	 * earlier under the same name is replaced.
	 */
	public void registerGadget(List<FileFormat> inputFileFormats) throws NetworkException {
		checkConnected();
		synchronized (registeredGadgets) {
			this.inputFileFormats = new ArrayList<FileFormat>(inputFileFormats);
			registeredGadgets.put(gadgetName, this);
		}
	}

	/**
	 * Answers with a LOADABLE_GADGETS_FOUND event naming the other registered gadgets that load
	 * files of this extension (or any file: format "*").
	 */
	public void requestForLoadableGadgets(String fileFormat, String fileExtension) throws NetworkException {
		checkConnected();
		List<String> names = new ArrayList<String>();
		synchronized (registeredGadgets) {
			for (GarudaClientBackend gadget : registeredGadgets.values()) {
				if (gadget != this && gadget.loads(fileExtension)) {
					names.add(gadget.gadgetName);
				}
			}
		}
		PlatformEventManager.getInstance().fireEvent(new PlatformEvent(PlatformEventType.LOADABLE_GADGETS_FOUND,
				this, ResponseCode.SUCCESS.getReturnCodeAsString(), names));
	}

	/**
	 * Delivers a copy of the file (the sender may delete its own) to the named gadget, in a
	 * directory of its own under java.io.tmpdir/garuda-platform. The receiver gets FILE_RECEIVED,
	 * this backend FILE_SENT, or FILE_SEND_FAILED when there is no such gadget or the copy fails.
	 */
	public void sendFileToGadget(String targetGadgetName, File file) throws NetworkException {
		checkConnected();
		GarudaClientBackend target;
		synchronized (registeredGadgets) {
			target = registeredGadgets.get(targetGadgetName);
		}
		PlatformEventManager pem = PlatformEventManager.getInstance();
		if (target == null) {
			pem.fireEvent(new PlatformEvent(PlatformEventType.FILE_SEND_FAILED, this,
					"No gadget named " + targetGadgetName + " is registered"));
			return;
		}
		File copy;
		try {
			File dir = new File(new File(System.getProperty("java.io.tmpdir"), "garuda-platform"), target.gadgetId);
			Files.createDirectories(dir.toPath());
			copy = new File(dir, file.getName());
			Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			pem.fireEvent(new PlatformEvent(PlatformEventType.FILE_SEND_FAILED, this,
					"Could not deliver " + file + ": " + e));
			return;
		}
		pem.fireEvent(new PlatformEvent(PlatformEventType.FILE_RECEIVED, target,
				ResponseCode.SUCCESS.getReturnCodeAsString(), copy.getPath()));
		pem.fireEvent(new PlatformEvent(PlatformEventType.FILE_SENT, this,
				ResponseCode.SUCCESS.getReturnCodeAsString(), copy.getPath()));
	}

	/** Unregisters the gadget; later requests throw NetworkException. */
	public void stopBackend() {
		synchronized (registeredGadgets) {
			if (registeredGadgets.get(gadgetName) == this) {
				registeredGadgets.remove(gadgetName);
			}
			stopped = true;
		}
	}

	private void checkConnected() throws NetworkException {
		if (stopped) {
			throw new NetworkException(gadgetName + " is not connected to the Garuda platform");
		}
	}

	private boolean loads(String fileExtension) {
		for (FileFormat format : inputFileFormats) {
			if (format.getFileFormat().equals("*") || format.getFileExtension().equalsIgnoreCase(fileExtension)) {
				return true;
			}
		}
		return false;
	}
}
