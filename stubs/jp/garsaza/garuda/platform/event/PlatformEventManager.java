/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.platform.event.PlatformEventManager: the one
 * dispatcher of platform events in this JVM; fireEvent calls every registered listener.
 */
package jp.garsaza.garuda.platform.event;

import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformEventManager {

	private static final PlatformEventManager instance = new PlatformEventManager();

	private final CopyOnWriteArrayList<PlatformEventListener> listeners =
		new CopyOnWriteArrayList<PlatformEventListener>();

	public static PlatformEventManager getInstance() {
		return instance;
	}

	public void addPlatformEventListener(PlatformEventListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removePlatformEventListener(PlatformEventListener listener) {
		listeners.remove(listener);
	}

	/** Calls the listeners in the order they were added, on the calling thread. */
	public void fireEvent(PlatformEvent event) {
		for (PlatformEventListener l : listeners) {
			l.platformEventOccurred(event);
		}
	}
}
