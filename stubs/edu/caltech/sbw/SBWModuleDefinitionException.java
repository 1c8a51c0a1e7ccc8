/*
 * Stand-in for the SBW (Systems Biology Workbench) Java API class edu.caltech.sbw.SBWModuleDefinitionException:
 * an invalid module or service definition.
 */
package edu.caltech.sbw;

public class SBWModuleDefinitionException extends SBWException {

	public SBWModuleDefinitionException(String message) {
		super(message);
	}
}
