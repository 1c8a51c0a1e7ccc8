/*
 * Shows only the first model column as a one-column table styled like a table header, for use as
 * row labels. The constructor keeps model column 0, applies header colours and font, and adds a
 * header border under the Metal or Windows look and feel. Tooltips depend on the cell value's
 * class. The preferred viewport width is set once, from the widest label, the first time a
 * Graphics is available.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A class that represents a header for row of table.
 * 
 */
public class RowHeaderTable extends JTable {
	
	private RowHeaderCellRenderer renderrer;
	private boolean preferredScrollableViewportSizeSetted;
	
	public RowHeaderTable(AbstractTableModel model) {
		
		super(model);
		
		// The model must have at least one column, since getColumn(0) is read here.
		DefaultTableColumnModel tcm = new DefaultTableColumnModel();
		TableColumnModel originalTcm = this.getColumnModel();
		TableColumn tc = originalTcm.getColumn(0);
		tcm.addColumn(tc);
		this.setColumnModel(tcm);
		
		boolean supportedLookAndFeel = false;
		Object obj = UIManager.getLookAndFeel();
		if (obj instanceof MetalLookAndFeel) {
			supportedLookAndFeel = true;
		}
		else if (obj instanceof WindowsLookAndFeel) {
			// Under any other look and feel, no header border is installed further down.
			tcm.setColumnMargin(4);
			supportedLookAndFeel = true;
		}
		
		renderrer = new RowHeaderCellRenderer();
		tc.setCellRenderer(renderrer);
		this.setRowSelectionAllowed(false);
		
		// This makes default Object cells paint with header background, foreground and font.
		JComponent renderer = (JComponent)this.getDefaultRenderer(Object.class);
		LookAndFeel.installColorsAndFont(renderer, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
		if (supportedLookAndFeel) {
			LookAndFeel.installBorder(this, "TableHeader.cellBorder");
		}
		
		this.setRowSelectionAllowed(false);
	}
	
	public String getToolTipText(MouseEvent e) {
		int row = this.rowAtPoint(e.getPoint());
		Object value = this.getValueAt(row, 0);
		if (value instanceof TableCellValueState) {
			return "<html>state</html>";
		}
		else if (value instanceof TableCellValueActivity) {
			return "<html>activity<br>+ means Catalysis.<br>- means Inhibition</html>";
		}
		else {
			return null;
		}
	}
	
	public Dimension getPreferredScrollableViewportSize() {
		Graphics g = this.getGraphics();
		// The width is measured only once, and only after getGraphics returns non-null; until then
		// the inherited size is returned unchanged.
		if (!preferredScrollableViewportSizeSetted && g != null) {
			preferredScrollableViewportSizeSetted = true;
			int n = this.getRowCount();
			int w = 5;
			FontMetrics fm = g.getFontMetrics();
			for (int i = 0; i < n; i++) {
				String str = this.getModel().getValueAt(i, 0).toString();
				int fw = fm.stringWidth(str);
				if (fw > w) {
					w = fw;
				}
			}
			// The result is the widest label width, at least 5 pixels, plus 10: a 40-pixel label
			// gives 50, and labels under 5 pixels give 15.
			w += 10;
			Dimension dim = super.getPreferredScrollableViewportSize();
			this.setPreferredScrollableViewportSize(new Dimension(w, dim.height));
		}
		Dimension dim = super.getPreferredScrollableViewportSize();
		return dim;
	}
}
