/*
 * Stand-in for the SBW (Systems Biology Workbench) Java API class edu.caltech.sbw.SBWBrokerStartException:
 * a failure to start the broker.
 */
package edu.caltech.sbw;

public class SBWBrokerStartException extends SBWException {

	public SBWBrokerStartException(String message) {
		super(message);
	}
}
