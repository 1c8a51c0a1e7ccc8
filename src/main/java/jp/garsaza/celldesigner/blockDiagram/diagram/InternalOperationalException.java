package jp.garsaza.celldesigner.blockDiagram.diagram;

/**
 * The internal logic cannot be evaluated: a loop, a missing operator value, a link from a node
 * that gives no value.
 */
public class InternalOperationalException extends Exception {

	/**
	 * Carries only a message and propagates out through every node being evaluated.
	 */
	public InternalOperationalException(String message) {
		super(message);
	}
}
