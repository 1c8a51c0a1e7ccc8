package jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import jp.garsaza.garuda.gadgets.reactome.data.model.cell.ArrayCell;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.Cell;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.RendererFactory;

/**
 * This is a cell renderer for table cells that contain array of other cells.
 * 
 */
public class ArrayRenderer extends ButtonClickRenderer {

	/**
	 * The list of the renderers that render the elements. The order of the
	 * elements exactly reflects the order of the cell data stored in the
	 * ArrayCell object.
	 */
	List<TableCellRenderer> tableCellRenderers = new ArrayList<TableCellRenderer>();
	/** The list of the components that render the cell data. */
	List<Component> components = new ArrayList<Component>();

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
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// A fresh panel is built per call because each rendered cell is kept by addCell for later
		// click dispatch; reusing this instance would make every stored entry share one set of
		// components.
		ArrayRenderer arrayRenderer = new ArrayRenderer();

		try {
			ArrayCell cell = (ArrayCell) value;

			// An empty array cell, or a null list, yields a panel with no components, which is
			// still registered and returned.
			if (cell.isEmpty() != true) {
				List<Cell> list = cell.getTableModelCells();
				if (list != null) {
					for (Cell c : list) {
						// The renderer is chosen by each element's runtime class, so mixed element
						// types in one array each get their own renderer.
						TableCellRenderer rend = RendererFactory.make(c
								.getClass());
						Component comp = rend
								.getTableCellRendererComponent(table, c,
										isSelected, hasFocus, row, column);
						// Components and renderers are appended in the same order, so index i in
						// both lists refers to the same element of the ArrayCell.
						arrayRenderer.addComponent(comp);
						arrayRenderer.addTableCellRenderer(rend);
					}
				}
			}
		} catch (ClassCastException castE) {
			// On a wrong value type the error is only logged and the empty panel is still added
			// and returned; a null value would throw here instead.
			System.err.println("ArrayRenderer.getTableCellRendererComponent: can't cast object of type "
					+ value.getClass().getName() + " to ArrayTableModelCell");
			System.err.println("ArrayRenderer.getTableCellRendererComponent: object="
					+ value.toString());
			castE.printStackTrace(System.err);
		}

		// add the panel to the list of cells (part of the table if you wish)
		addCell(arrayRenderer);

		// and return the panel, configured and ready to paint the cell
		return arrayRenderer;
	}

	/**
	 * Adds the specified TableCellRenderer to the end of the list of those
	 * renderers that render cells of the table model.
	 */
	private void addTableCellRenderer(TableCellRenderer tcr) {
		tableCellRenderers.add(tcr);
	}

	/** Adds the component to the panel and to the list of components. */
	private void addComponent(Component comp) {
		add(comp);
		components.add(comp);
	}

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
	@Override
	public void handleClick(MouseEvent e, int column, int row) {
		// Clicks reach only the element components that also handle clicks, such as URL panels;
		// plain labels are skipped.
		for (Component comp : components) {
			if (comp instanceof ButtonClickHandler) {
				((ButtonClickHandler) comp).handleClick(e, column, row);
			}
		}
	}

}
