/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.platform.commons.exception.SystemException:
 * a failure of the local system (files, processes).
 */
package jp.garsaza.garuda.platform.commons.exception;

public class SystemException extends Exception {

	public SystemException(String message) {
		super(message);
	}
}
