package jp.garsaza.garuda.gadgets.reactome.gui.left.results;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;

/**
 * Listens for motion over table cells in a given column and sets the cursor to the default cursor.
 */
public class DefaultMouseMotionAdapter extends MouseMotionAdapter {

    /** Table we are working with. */
    private JTable table;

    /** Column number to check. */
    private int columnNum;

    /**
     * Set attributes.
     *
     * @param table Table to work with
     * @param columnNum Column number to listen to
     */
    public DefaultMouseMotionAdapter(JTable table,
                                     int columnNum) {
        this.table = table;
        this.columnNum = columnNum;
    }

    /**
     * Sets the cursor to the default cursor if the mouse is over the specified column.
     *
     * @param e Mouse motion event
     */
    public void mouseMoved(MouseEvent e) {
        Point p = e.getPoint();

        // columnAtPoint returns -1 when the point lies outside every column, so a negative
        // columnNum never matches and nothing changes then.
        int currentColumnNum = table.columnAtPoint(p);

        // If mouse is hovering over the selected column, set the cursor to the default.
        if (currentColumnNum == columnNum) {
            // The cursor is only ever set here, never reset; leaving this column keeps the default
            // until another listener on the same table changes it.
            table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
