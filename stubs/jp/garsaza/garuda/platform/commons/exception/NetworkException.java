/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.platform.commons.exception.NetworkException:
 * a failure to reach the Garuda network (gateway or core).
 */
package jp.garsaza.garuda.platform.commons.exception;

public class NetworkException extends Exception {

	public NetworkException(String message) {
		super(message);
	}
}
