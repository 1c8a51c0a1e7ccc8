package jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import jp.garsaza.garuda.gadgets.reactome.data.model.cell.DoubleCell;

/**
 * Shows doubles with fewer decimals as the magnitude grows, keeping the width of the text roughly
 * steady.
 */
public class DoubleRenderer implements TableCellRenderer {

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
			DoubleCell cell = (DoubleCell) value;

			if (cell.isEmpty() != true) {
				Double p = cell.getValue();
				String str = p.toString();
				// Examples: 12345.6 gives "12346", 123.456 gives "123.5", 12.3456 gives "12.35",
				// 1.23456 gives "1.235", 0.123456 gives "0.1235". Negative values always fall to
				// the last branch with four decimals.
				if (p >= 1000) {
					long longVal = Math.round(p);
					str = Long.toString(longVal);
				} else if (p >= 100) {
					// String.format uses the default locale, so the decimal separator may be a
					// comma.
					str = String.format("%.1f", p);
				} else if (p >= 10) {
					str = String.format("%.2f", p);
				} else if (p >= 1) {
					str = String.format("%.3f", p);
				} else {
					str = String.format("%.4f", p);
				}

				label.setText(str);
				label.setOpaque(true);
			}
		} catch (ClassCastException castE) {
			System.err.println("DoubleRenderer.getTableCellRendererComponent: can't cast object of type "
					+ value.getClass().getName() + " to DoubleTableModelCell");
			System.err.println("DoubleRenderer.getTableCellRendererComponent: object="
					+ value.toString());
			castE.printStackTrace(System.err);
		}
		// On a cast failure the label is returned blank and the error is only logged.
		return label;
	}
}
