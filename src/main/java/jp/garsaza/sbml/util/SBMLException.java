package jp.garsaza.sbml.util;

/** 
 * <p>This is an exception class for SBML processing.</p> 
 * 
 */
public class SBMLException extends Exception {
	/**
	 *  Default Constructor
	 */
	public SBMLException() {
		super();
	}
	/**
	 *  Constructor
	 *  @param message
	 */
	public SBMLException(String message) {
		super(message);
	}
	/**
	 *  Constructor
	 *  @param cause
	 */
	public SBMLException(Throwable cause) {
		super(cause);
	}
	/**
	 *  Constructor
	 *  @param message
	 *  @param cause
	 */
	public SBMLException(String message, Throwable cause) { 
		super(message, cause);
	}
}
