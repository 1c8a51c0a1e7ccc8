package jp.garsaza.celldesigner.blockDiagram.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of the row header like the cells of a table header: header colours, font
 * and border, the text left-aligned.
 */
public class RowHeaderCellRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Passes false for selection and focus, so row header cells never show either. Their look
		// is then replaced by the header's.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		setBackground(UIManager.getColor("TableHeader.background"));
		setForeground(UIManager.getColor("TableHeader.foreground"));
		setFont(UIManager.getFont("TableHeader.font"));
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setHorizontalAlignment(SwingConstants.LEFT);
		// The same component is returned for every cell.
		return this;
	}
}
