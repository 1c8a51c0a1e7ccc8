/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.platform.event.PlatformEvent: something that
 * happened on the platform (e.g. a login result), with its result code and, where there is one, a
 * path.
 */
package jp.garsaza.garuda.platform.event;

import java.util.EventObject;

public class PlatformEvent extends EventObject {

	private PlatformEventType type;
	private String result;
	private String path;

	public PlatformEvent(PlatformEventType type, Object source, String result) {
		this(type, source, result, null);
	}

	public PlatformEvent(PlatformEventType type, Object source, String result, String path) {
		super(source);
		this.type = type;
		this.result = result;
		this.path = path;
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
}
