/*
 * Stand-in for the SBW (Systems Biology Workbench) Java API class edu.caltech.sbw.SBWIncorrectCategorySyntaxException:
 * a malformed service category.
 */
package edu.caltech.sbw;

public class SBWIncorrectCategorySyntaxException extends SBWException {

	public SBWIncorrectCategorySyntaxException(String message) {
		super(message);
	}
}
