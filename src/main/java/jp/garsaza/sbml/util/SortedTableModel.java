/*
 * Presents a DefaultTableModel in sorted row order without moving the underlying data. rowIndex
 * maps each view row to a model row. Reads, writes and editability checks translate through this
 * map, and sortByColumn only reorders the map. Every structural change is passed to the wrapped
 * model and then followed by jbInit, which resizes the map to the new row count. Events from the
 * wrapped model are forwarded unchanged to this model's listeners.
 */
package jp.garsaza.sbml.util;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/** SortedTableModel - A TableModel that sorts its rows.
 */
class SortedTableModel extends AbstractTableModel
    implements TableModelListener {

    protected DefaultTableModel tableModel;
    /**
     * The entry at view row i is the model row shown there. Example: [2, 0, 1] shows model row 2
     * first.
     */
    protected Integer[] rowIndex;

    public SortedTableModel (DefaultTableModel tableModel) {
        super ();
        this.tableModel = tableModel;
        jbInit ();
        
        // The map is built as the identity first and then sorted ascending on column 0 before any
        // caller can see it.
        sortByColumn(0, true);
    }

    public void jbInit ()
    {
        // Removing before adding keeps a single registration, since jbInit runs again after every
        // structural change.
        tableModel.removeTableModelListener (this);
        tableModel.addTableModelListener (this);
        int rc = tableModel.getRowCount ();
        Integer[] rowIndex2 = new Integer[rc];
        for (int i = 0; i < rc; i ++) {
            // Keeps the existing order for positions that are still in range and adds identity
            // entries for new rows. Example: [2, 0, 1] with the model grown to 4 rows becomes [2,
            // 0, 1, 3].
            if (rowIndex != null && i < rowIndex.length)
                rowIndex2[i] = rowIndex[i];
            else
                rowIndex2[i] = new Integer (i);
        }
        rowIndex = rowIndex2;
    }

    public TableModel getOriginalModel () {
        return tableModel;
    }

    public Object getValueAt (int row, int column) {
        int r = this.rowIndex[row].intValue();
        return tableModel.getValueAt (r, column);
    }

    public void setValueAt (Object aValue, int row, int column) {
        int r = this.rowIndex[row].intValue();
        tableModel.setValueAt (aValue, r, column);
    }

    public void sortByColumn (int column, boolean ascending) {
        // Sorts only the index array with ColumnComparator on the wrapped model, then reports a
        // full table change so views redraw everything.
        Arrays.sort(rowIndex, new ColumnComparator(tableModel, column, ascending));
        fireTableChanged (new TableModelEvent(this));
    }

    // TableModelListener interface methods

    public void tableChanged (TableModelEvent e) {
        // Events arrive with the wrapped model's row numbers and are passed on without being
        // translated to view order.
        fireTableChanged (e);
    }

    // DefaultTableModel delegates

    public Vector getDataVector () {
        // Builds the rows in view order. The rows are the wrapped model's own row objects, not
        // copies made here.
        Vector dataVector = new Vector (tableModel.getDataVector().size());
        for (int i = 0; i < rowIndex.length; i ++) {
            dataVector.addElement (tableModel.getDataVector().elementAt (rowIndex[i].intValue()));
        }
        return dataVector;
    }

    public void setDataVector (Vector newData, Vector columnNames) {
        tableModel.setDataVector (newData, columnNames);
        jbInit ();
    }

    public void setDataVector (Object[][] newData, Object[] columnNames) {
        tableModel.setDataVector (newData, columnNames);
        jbInit ();
    }

    public void newDataAvailable(TableModelEvent event) {
        tableModel.newDataAvailable (event);
        jbInit ();
    }

    public void newRowsAdded(TableModelEvent event) {
        tableModel.newRowsAdded (event);
        jbInit ();
    }

    public void rowsRemoved(TableModelEvent event) {
        tableModel.rowsRemoved (event);
        jbInit ();
    }

    public void setColumnIdentifiers(Vector newIdentifiers) {
        tableModel.setColumnIdentifiers (newIdentifiers);
        jbInit ();
    }

    public void setColumnIdentifiers(Object[] newIdentifiers) {
        tableModel.setColumnIdentifiers (newIdentifiers);
        jbInit ();
    }

    public void setNumRows (int newSize) {
        tableModel.setNumRows (newSize);
        jbInit ();
    }

    public void setRowCount (int rowCount) {
        tableModel.setRowCount (rowCount);
        jbInit ();
    }

    public void setColumnCount(int columnCount) {
        tableModel.setColumnCount (columnCount);
        jbInit ();
    }

    public void addColumn (Object columnName) {
        tableModel.addColumn (columnName);
        jbInit ();
    }

    public void addColumn (Object columnName, Vector columnData) {
        tableModel.addColumn (columnName, columnData);
        jbInit ();
    }

    public void addColumn (Object columnName, Object[] columnData) {
        tableModel.addColumn (columnName, columnData);
        jbInit ();
    }

    public void addRow (Vector rowData) {
        tableModel.addRow (rowData);
        jbInit ();
    }

    public void addRow (Object[] rowData) {
        tableModel.addRow (rowData);
        jbInit ();
    }

    public void insertRow (int row, Vector rowData) {
        // The view position is turned into a model position before inserting. jbInit then adds the
        // new index at the end of the map.
        int r = this.rowIndex[row].intValue();
        tableModel.insertRow (r, rowData);
        jbInit ();
    }

    public void insertRow (int row, Object[] rowData) {
        int r = this.rowIndex[row].intValue();
        tableModel.insertRow (r, rowData);
        jbInit ();
    }

    public void moveRow (int startIndex, int endIndex, int toIndex) {
        tableModel.moveRow (startIndex, endIndex, toIndex);
        jbInit ();
    }

    public void removeRow (int row) {
        int r = this.rowIndex[row].intValue();
        // Drops the removed view entry and shifts down every model index above the removed row.
        // Example: with [2, 0, 1], removing view row 1, which is model row 0, gives [1, 0].
        Integer[] rowIndex2 = new Integer[rowIndex.length - 1];
        for (int i = 0, j = 0; i < rowIndex.length; i ++) {
            int v = rowIndex[i].intValue();
            if (i != row)
                rowIndex2[j ++] = new Integer (v > r ? v - 1 : v);
        }
        rowIndex = rowIndex2;
        tableModel.removeRow (r);
        // After the manual rebuild the map already has the new length, so jbInit keeps it as it is
        // and only re-registers the listener.
        jbInit ();
    }

    public int getRowCount () {
        // The row count comes from the wrapped model. It stays correct only while rowIndex is kept
        // at the same length by jbInit.
        return tableModel.getRowCount ();
    }

    public int getColumnCount () {
        return tableModel.getColumnCount ();
    }

    public String getColumnName (int column) {
        return tableModel.getColumnName (column);
    }

    public boolean isCellEditable (int row, int column) {
        int r = this.rowIndex[row].intValue();
        return tableModel.isCellEditable (r, column);
    }
}
