package jp.garsaza.garuda.gadgets.reactome.gui.left.results;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;

/**
 * Listens for motion over table cells in a given column and sets the cursor to the hand cursor.
 */
public class HandMouseMotionAdapter extends MouseMotionAdapter {

    /** Table we are working with. */
    private JTable table;

    /** Column number to check. */
    private int columnNum;

    /**
     * Sets attributes.
     *
     * @param table Table to work with
     * @param columnNum Column number to listen to
     */
    public HandMouseMotionAdapter(JTable table,
                                  int columnNum) {
        this.table = table;
        this.columnNum = columnNum;
    }

    /**
     * Sets the cursor if the mouse is over the specified column.
     *
     * @param e Mouse motion event
     */
    public void mouseMoved(MouseEvent e) {
        Point p = e.getPoint();

        // Both this adapter and the default one are registered per column on the same table, so
        // each move only changes the cursor for the column under the pointer.
        int currentColumnNum = table.columnAtPoint(p);

        // If mouse is hovering over the selected column, set cursor to the hand cursor.
        if (currentColumnNum == columnNum) {
            // Hovering outside this column does not undo the hand; the default adapter for the
            // column now under the pointer sets it back.
            table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }
}
