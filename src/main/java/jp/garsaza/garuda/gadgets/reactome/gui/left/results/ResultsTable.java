package jp.garsaza.garuda.gadgets.reactome.gui.left.results;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import jp.garsaza.garuda.gadgets.reactome.data.model.Table;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.ButtonClickRenderer;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.DoubleRenderer;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.ExpressionLevelRenderer;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.PathwayRenderer;
import jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.PercentRenderer;

/**
 * Displays a table of results from basic analysis.
 */
public class ResultsTable extends JTable {

    /**
     * Set table, and set renderers for each column based on column's class.
     *
     * @param results Analysis results
     */
    public ResultsTable(Table results) {
        setModel(new ResultsTableModel(results));

        // Renderers are picked from the model's column classes, so the model must be set first or
        // the column model would still be empty.
        setCellRenderers();

        setAutoCreateRowSorter(true);

        // All buttons must be click-able; registering MouseListener to intercept and handle all button clicks efficiently.
        addMouseListener(new JTableButtonMouseListener());
    }

    /**
     * Construct a renderer for each column based on its class, and set the column to use that renderer.
     */
    private void setCellRenderers() {
        // Indexes are column-model positions matched to model columns; this holds only while no
        // column has been moved or removed before this loop runs.
        for (int i = 0; i < this.getColumnModel().getColumnCount(); i++) {
            Class tableModelCellClass = this.getModel().getColumnClass(i);

            TableCellRenderer tableCellRenderer = RendererFactory.make(tableModelCellClass);

            this.getColumnModel().getColumn(i).setCellRenderer(tableCellRenderer);

            // If current column's cell renderer is an extension of ButtonClickRenderer, make the cursor a hand when hovering over the column.
            // Else, register a MouseMotionListener to listen to motion over column, and set cursor to default when appropriate.
            if (tableCellRenderer instanceof ButtonClickRenderer) {
                // One motion listener is added per column, so a table with N columns runs N
                // listeners on every mouse move.
                this.addMouseMotionListener(new HandMouseMotionAdapter(this, i));
            } else {
                this.addMouseMotionListener(new DefaultMouseMotionAdapter(this, i));
            }

            // Set fixed column widths.
            if (tableCellRenderer instanceof PathwayRenderer) {
                getColumnModel().getColumn(i).setPreferredWidth(200);
            } else if ((tableCellRenderer instanceof ExpressionLevelRenderer) ||
                    (tableCellRenderer instanceof jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer.DoubleRenderer) || (tableCellRenderer instanceof PercentRenderer)) {
                // 20 is only a preferred width; the table's auto-resize mode can still widen these
                // columns.
                getColumnModel().getColumn(i).setPreferredWidth(20);
            }
        }
    }

    /**
     * Intercepts clicks, gets the appropriate renderer based on the location of the click,
     * and calls the handleClickInCell method. JTableButtonMouseListener inner class intercepts
     * mouse clicks in the table. It uses the table rendering information to get the appropriate renderer and triggers
     * the handleClickInCell method of that renderer object, passing in details of where the click event occurred.
     */
    private class JTableButtonMouseListener extends MouseAdapter {

        /**
         * Call the handleClickInCell method of the appropriate renderer object based on location of mouse click.
         * @param e Click record
         */
        public void mouseClicked(MouseEvent e) {
            int column = getColumnModel().getColumnIndexAtX(e.getX());
            // The row comes from the raw y divided by a fixed row height, e.g. y 45 with height 16
            // gives row 2. This assumes all rows share one height, and the index is a view row,
            // which differs from the model row once the row sorter reorders.
            int row = e.getY() / getRowHeight();

            // Clicks past the last row or left of the first column give an out-of-range index or
            // -1 and are ignored here.
            if (row < getRowCount() && row >= 0 && column < getColumnCount() && column >= 0) {
                TableCellRenderer cellRenderer = getColumnModel().getColumn(column).getCellRenderer();

                if (cellRenderer instanceof ButtonClickRenderer) {
                    ((ButtonClickRenderer)cellRenderer).handleClickInCell(e, column, row);
                }
            }
        }
    }
}
