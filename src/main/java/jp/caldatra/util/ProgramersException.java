package jp.caldatra.util;

/**
 * Thrown where a method finds its input or its own state in a shape that only a programming
 * mistake can produce (an unknown region designator, a graph that is not connected, a vertex id
 * that does not exist, ...).
 */
public class ProgramersException extends Exception {

	/**
	 * A checked exception, so every caller must catch it or declare it.
	 */
	public ProgramersException(String message) {
		super(message);
	}
}
