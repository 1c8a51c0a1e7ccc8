/*
 * Stand-in for the SBW (Systems Biology Workbench) Java API class edu.caltech.sbw.SBWCommunicationException:
 * a failure to reach the broker or a module.
 */
package edu.caltech.sbw;

public class SBWCommunicationException extends SBWException {

	public SBWCommunicationException(String message) {
		super(message);
	}
}
