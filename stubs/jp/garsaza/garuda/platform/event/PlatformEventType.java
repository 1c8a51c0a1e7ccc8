/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.platform.event.PlatformEventType: the kinds of
 * PlatformEvent.
 */
package jp.garsaza.garuda.platform.event;

public enum PlatformEventType {
	LOGIN_SUCCESSFUL,
	LOGIN_FAILED,
	LOGIN_FAILED_NO_GATEWAY_CONNECTION
}
