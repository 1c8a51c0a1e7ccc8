package jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import jp.garsaza.garuda.gadgets.reactome.data.model.cell.ExpressionLevelCell;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.ExpressionColorPicker;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.ResultsTableModel;

/**
 * Formats the number like DoubleRenderer, then colours the cell by its expression level.
 */
public class ExpressionLevelRenderer extends DoubleRenderer {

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

		// this calls the super-class's method and the resulting component is
		// supposed to be still a JLabel
		Component comp = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		try {
			// Casting again here relies on ExpressionLevelCell being usable as a DoubleCell by the
			// superclass; if that cast failed, this one fails too and logs a second time.
			ExpressionLevelCell cell = (ExpressionLevelCell) value;

			if (cell.isEmpty() != true) {
				Double p = cell.getLevel();

				// here we get the color, controlling the rendering
				TableModel tm = table.getModel();
				// This test passes only when the model's class is ResultsTableModel itself or a
				// supertype of it, not a subclass; other models leave the default colours.
				if (tm.getClass().isAssignableFrom(ResultsTableModel.class) == true) {
					ResultsTableModel etm = (ResultsTableModel) tm;
					ExpressionColorPicker ecp = etm.getExpressionColorPicker();
					Color background = ecp.pickBackgroundColor(p);
					Color foreground = ecp.pickForegroundColor(p);
					// The picked background and foreground colours are applied to the cell
					// as they were picked.
					comp.setBackground(background);
					comp.setForeground(foreground);
				}
			}
		} catch (ClassCastException castE) {
			System.err.println("ExpressionLevelRenderer.getTableCellRendererComponent: can't cast object of type "
					+ value.getClass().getName()
					+ " to ExpressionLevelTableModelCell");
			System.err.println("ExpressionLevelRenderer.getTableCellRendererComponent: object="
					+ value.toString());
			castE.printStackTrace(System.err);
		}
		return comp;
	}

}
