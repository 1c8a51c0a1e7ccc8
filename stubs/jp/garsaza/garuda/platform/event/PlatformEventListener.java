/*
 * Stand-in for the Garuda platform's listener of platform events (jp.garsaza.garuda.platform.event):
 * registered with PlatformEventManager.
 */
package jp.garsaza.garuda.platform.event;

import java.util.EventListener;

public interface PlatformEventListener extends EventListener {

	void platformEventOccurred(PlatformEvent event);
}
