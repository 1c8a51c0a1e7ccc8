/*
 * Accepts status, warning and error messages as plain strings.
 */
package jp.garsaza.garuda.gadgets.reactome;

public interface MessageDisplayer {
	
	void reportStatus(String message);
	
	void reportWarning(String message);
	
	void reportError(String message);

}
