package jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import jp.garsaza.garuda.gadgets.reactome.data.model.cell.Cell;

/**
 * Fallback renderer showing any cell's toString text.
 */
public class CellRenderer implements TableCellRenderer {

	/**
	 * Returns a component that has been configured to display the specified
	 * value. that component's <code>paint</code> method is then called to
	 * "render" the cell. If it is necessary to compute the dimensions of a
	 * list because the list cells do not have a fixed size, this method is
	 * called to generate a component on which <code>getPreferredSize</code>
	 * can be invoked.
	 * 
	 * @return A component whose paint() method will render the specified value.
	 * @param table
	 *            The JTable which is asking the renderer and passes itself to
	 *            the method.
	 * @param value
	 *            The value returned by calling <code>getValueAt</code> on the
	 *            appropriate cell of the table.
	 * @param isSelected
	 *            True if the specified cell is selected.
	 * @param hasFocus
	 *            True if the specified cell has the focus.
	 * @param row
	 *            The row of the cell to render.
	 * @param column
	 *            The column of the cell to render.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// There is no cast guard: a value that is not a Cell throws ClassCastException, and null
		// throws NullPointerException at isEmpty.
		Cell cell = (Cell) value;
		JLabel label = new JLabel();

		// An empty cell gets a blank, non-opaque label, so the table background shows through.
		if (cell.isEmpty() != true) {
			String str = cell.toString();
			label.setText(str);
			// Opaque so a background colour set by a subclass or the table is actually painted.
			label.setOpaque(true);
		}
		return label;
	}
}
