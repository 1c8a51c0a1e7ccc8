/*
 * A JTable that leaves the model's first column out of view. Each remaining column gets a 50-pixel
 * minimum and preferred width and a CenterRenderer, and their minimums add up to getMinWidth.
 * Tooltips come only from activity cell values.
 */
package jp.garsaza.celldesigner.blockDiagram.table;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 表のクラス
 */

public class MainTable extends JTable {

    /**
     * 各セルの最小の幅
     */
    protected static final int MINWIDTH = 50;

    private int minWidth;

    /**
     * 表を生成
     * 
     * @param model
     */
    public MainTable(AbstractTableModel model) {
        super(model);

        // The new column model is filled with the existing TableColumn objects, which keep their
        // model indices, so each view column still reads the right model data.
        DefaultTableColumnModel tcm = new DefaultTableColumnModel();
        TableColumnModel originalTcm = this.getColumnModel();

        int n = model.getColumnCount();
        int i;

        minWidth = 0;
        // Starting at 1 skips model column 0, which is never shown. For example, 5 model columns
        // give 4 shown columns and a minWidth of 200.
        for ( i=1 ; i<n ; ++i ){
            TableColumn tc = originalTcm.getColumn(i);
            tcm.addColumn(tc);
            tc.setMinWidth(MINWIDTH);
            tc.setPreferredWidth(MINWIDTH);
            minWidth += MINWIDTH;

            tc.setCellRenderer(new CenterRenderer());
        }

        this.setColumnModel(tcm);
    }

    /**
     * The sum of the column minimums, fixed when the constructor runs.
     */
    public int getMinWidth() {
        return minWidth;
    }

    /**
     * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
     */
    public String getToolTipText(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        if (row == -1)
            return null;
        int col = columnAtPoint(e.getPoint());
        if (col == -1)
            return null;
        // getValueAt takes view coordinates and maps them to model columns. A point outside any
        // cell, or a cell that is not an activity, returns null, which shows no tooltip.
        Object value = getValueAt(row, col);
        if (value != null && value instanceof TableCellValueActivity) {
            TableCellValueActivity cv = (TableCellValueActivity) value;
            return cv.getToolTipText();
        }
        else
            return null;
    }
}
