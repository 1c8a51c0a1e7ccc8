package jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import jp.garsaza.garuda.gadgets.reactome.data.model.cell.PercentCell;

/**
 * Shows a percentage value with exactly one decimal, without a percent sign.
 */
public class PercentRenderer implements TableCellRenderer {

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

		JLabel label = new JLabel();
		try {
			PercentCell cell = (PercentCell) value;

			if (cell.isEmpty() != true) {
				Double p = cell.getValue();

				// Example: 12.345 becomes "12.3"; the value is shown as stored, with no scaling by
				// 100.
				String str = String.format("%.1f", p);

				label.setText(str);
				label.setOpaque(true);

			}
		} catch (ClassCastException castE) {
			System.err.println("PercentRenderer.getTableCellRendererComponent: can't cast object of type "
					+ value.getClass().getName() + " to PercentRenderer");
			System.err.println("PercentRenderer.getTableCellRendererComponent: object="
					+ value.toString());
			castE.printStackTrace(System.err);
		}
		// On a cast failure the label is returned blank and the error is only logged.
		return label;
	}
}
