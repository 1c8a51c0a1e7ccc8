/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.platform.event.PlatformEvent: something that
 * happened on the platform (e.g. a login result), with its result code and, where there is one, a
 * path or a list of gadget names.
 */
package jp.garsaza.garuda.platform.event;

import java.util.EventObject;
import java.util.List;

public class PlatformEvent extends EventObject {

	private PlatformEventType type;
	private String result;
	private String path;
	private List<String> gadgetNames;

	public PlatformEvent(PlatformEventType type, Object source, String result) {
		this(type, source, result, (String) null);
	}

	public PlatformEvent(PlatformEventType type, Object source, String result, String path) {
		super(source);
		this.type = type;
		this.result = result;
		this.path = path;
	}

	public PlatformEvent(PlatformEventType type, Object source, String result, List<String> gadgetNames) {
		this(type, source, result, (String) null);
		this.gadgetNames = gadgetNames;
	}

	public PlatformEventType getType() {
		return type;
	}

	public String getResult() {
		return result;
	}

	/** null when the event carries no path. */
	public String getPath() {
		return path;
	}

	/** null when the event carries no gadget names. */
	public List<String> getGadgetNames() {
		return gadgetNames;
	}
}
