package jp.co.melrodex.celldesigner.simulation.viewparts;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer of the control panel tables: editable columns are drawn on a light blue
 * background, the others on white, and selected cells in blue. Numbers are right-aligned.
 */
public class ColoredTableCellRenderer extends JLabel implements TableCellRenderer {

    private static final Color EDITABLE = new Color(230, 230, 242);

    private boolean editStatus;

    /**
     * constructor.
     * @param tabName name of the tab whose table uses it; it names this renderer
     * @param editStatus whether the column is editable
     */
    public ColoredTableCellRenderer(String tabName, boolean editStatus) {
        this.editStatus = editStatus;
        setName(tabName);
        setOpaque(true); // MUST do this for background to show up.
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // A null value shows as an empty cell.
        String text = value == null ? "" : value.toString();
        setText(text);
        if (isSelected) {
            setForeground(Color.WHITE);
            setBackground(Color.BLUE);
        } else {
            setForeground(Color.BLACK);
            setBackground(editStatus ? EDITABLE : Color.WHITE);
        }
        // Anything Double.parseDouble accepts counts as a number, including "1e5", "NaN" and text
        // with spaces around it; empty text is left-aligned.
        boolean number = true;
        try {
            Double.parseDouble(text);
        } catch (NumberFormatException e) {
            number = false;
        }
        setHorizontalAlignment(number ? SwingConstants.RIGHT : SwingConstants.LEFT);
        // The same label is returned for every cell, so each property that varies per cell must be
        // set on every call.
        return this;
    }
}
