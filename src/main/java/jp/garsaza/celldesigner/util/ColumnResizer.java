package jp.garsaza.celldesigner.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Sets the preferred width of each column of a table to the widest rendered cell.
 */
public class ColumnResizer {

	/** space added to the widest cell */
	private static final int MARGIN = 8;

	/**
	 * Only static methods; no instances.
	 */
	private ColumnResizer() {}

	/**
	 * Fits every column to its widest cell.
	 */
	public static void adjustColumnPreferredWidths(JTable table) {
		adjust(table, false);
	}

	/**
	 * Fits every column to its widest cell or to its header, whichever is wider.
	 */
	public static void adjustColumnPreferredWidthsWithHeader(JTable table) {
		adjust(table, true);
	}

	private static void adjust(JTable table, boolean withHeader) {
		TableColumnModel columnModel = table.getColumnModel();
		JTableHeader header = table.getTableHeader();
		for (int col = 0; col < table.getColumnCount(); col++) {
			TableColumn column = columnModel.getColumn(col);
			// With no rows and no header the width stays 0, so the column gets just MARGIN, 8.
			int maxWidth = 0;
			if (withHeader) {
				TableCellRenderer hr = column.getHeaderRenderer();
				// The column's own header renderer wins; otherwise the table header's default is
				// used, and with no header the header is skipped.
				if (hr == null && header != null) {
					hr = header.getDefaultRenderer();
				}
				if (hr != null) {
					// Row -1 stands for the header cell.
					Component c = hr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
					maxWidth = c.getPreferredSize().width;
				}
			}
			for (int row = 0; row < table.getRowCount(); row++) {
				TableCellRenderer r = table.getCellRenderer(row, col);
				// prepareRenderer gives the component the cell's value and state, so its preferred
				// width fits the content.
				Component c = table.prepareRenderer(r, row, col);
				maxWidth = Math.max(maxWidth, c.getPreferredSize().width);
			}
			// E.g. a widest cell of 92 gives 100; this sets only the preferred width.
			column.setPreferredWidth(maxWidth + MARGIN);
		}
	}
}
