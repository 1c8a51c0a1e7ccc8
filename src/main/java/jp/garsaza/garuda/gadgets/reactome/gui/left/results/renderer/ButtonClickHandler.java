package jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer;

import java.awt.event.MouseEvent;

/**
 * Implemented by renderer panels that act on a mouse click in the cell they rendered.
 */
public interface ButtonClickHandler {
	/**
	 * This is the method called by the table (external to the renderer) when a
	 * cell is clicked
	 * 
	 * @param e
	 *            The original mouse event
	 * @param column
	 *            The column of the table where the event has been generated
	 * @param row
	 *            The row of the table where the event has been generated
	 */
	public void handleClick(MouseEvent e, int column, int row);
}
