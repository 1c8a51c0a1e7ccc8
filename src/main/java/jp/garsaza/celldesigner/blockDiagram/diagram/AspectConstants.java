/*
 * Adds an aspect code for edits made on the canvas.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

public interface AspectConstants extends jp.co.bridelio.star.gui.gef.swing.AspectConstants{
	public static final int ASPECT_EDIT_ON_THE_CANVAS = 101;
}
