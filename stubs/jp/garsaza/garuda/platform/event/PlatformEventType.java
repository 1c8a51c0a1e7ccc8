/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.platform.event.PlatformEventType: the kinds of
 * PlatformEvent. The login kinds come from the gateway; the others answer a gadget's requests to
 * its GarudaClientBackend (the event's source is the backend the answer is for).
 */
package jp.garsaza.garuda.platform.event;

public enum PlatformEventType {
	LOGIN_SUCCESSFUL,
	LOGIN_FAILED,
	LOGIN_FAILED_NO_GATEWAY_CONNECTION,
	/** The gadgets that can load a file format; the names are in getGadgetNames(). */
	LOADABLE_GADGETS_FOUND,
	/** A file was delivered to another gadget; getPath() is the delivered copy. */
	FILE_SENT,
	/** A file could not be delivered; getResult() tells why. */
	FILE_SEND_FAILED,
	/** Another gadget sent this gadget a file; getPath() is the file. */
	FILE_RECEIVED
}
