/*
 * Stand-in for the SBW (Systems Biology Workbench) Java API class edu.caltech.sbw.SBWApplicationException:
 * an error raised by a service while it handles a call.
 */
package edu.caltech.sbw;

public class SBWApplicationException extends SBWException {

	public SBWApplicationException(String message) {
		super(message);
	}
}
