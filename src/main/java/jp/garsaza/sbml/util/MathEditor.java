/*
 * Lets a component expose the MathEditPanel it uses for editing math.
 */
package jp.garsaza.sbml.util;

public interface MathEditor {
	public MathEditPanel getMathEditPanel();
}
