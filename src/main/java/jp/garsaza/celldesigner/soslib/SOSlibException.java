/*
 * Checked exception carrying collected solver error text or a missing-result message.
 */
package jp.garsaza.celldesigner.soslib;

public class SOSlibException extends Exception {

	public SOSlibException(String message) {
		super(message);
	}

}
