package jp.garsaza.garuda.gadgets.reactome.gui.left.results;

import javax.swing.table.AbstractTableModel;

import jp.garsaza.garuda.gadgets.reactome.data.model.Table;

/**
 * Table model for a table of results from basic analysis.
 */
public class ResultsTableModel extends AbstractTableModel {

    /** Column names, table values, column classes. */
    protected Table results;

    /**
     * Stays null when the table has no expression values, so callers must check for null before
     * using it.
     */
    protected ExpressionColorPicker expressionColorPicker = null;

    /**
     * Set column names, table values, column classes.
     *
     * @param results Table of results
     */
    public ResultsTableModel(Table results) {
        this.results = results;

        // If the table contains expression levels, construct a color picker for them.
        // Get min and max values in table
        Double minExpression = results.getMinExpression();
        Double maxExpression = results.getMaxExpression();

        // Both limits are needed; if either is null the picker is not built.
        if (minExpression != null && maxExpression != null) {
            this.expressionColorPicker = new ExpressionColorPicker(minExpression, maxExpression);
        }
    }

    /**
     * Returns the color picker for the column.
     *
     * @return Color picker
     */
    public ExpressionColorPicker getExpressionColorPicker() {
        return expressionColorPicker;
    }

    /**
     * Returns number of columns.
     *
     * @return Number of columns in table
     */
    public int getColumnCount() {
        return results.getColumnCount();
    }

    /**
     * Returns the number of rows in the table.
     *
     * @return Number of rows in table
     */
    public int getRowCount() {
        return results.getRowCount();
    }

    /**
     * Returns the value from an i,j coordinate of the table.
     *
     * @param row Row number
     * @param column Column number
     * @return Value in cell (row,column)
     */
    public Object getValueAt(int row,
                             int column) {
        return results.getValueAt(row, column);
    }

    /**
     * Returns name of given column.
     *
     * @param column Column number
     * @return Column's name
     */
    public String getColumnName(int column) {
        return results.getColumnHeader(column);
    }

    /**
     * No table cells are editable.
     *
     * @param rowIndex Row index
     * @param columnIndex Column index
     * @return Whether the cell is editable or not
     */
    public boolean isCellEditable(int rowIndex,
                                  int columnIndex) {
        // Always false, so the table never opens an editor and clicks reach the button listener
        // instead.
        return false;
    }

    /**
     * Returns the TableModel cell class. Used to retrieve the corresponding TableCellRenderer.
     *
     * @param columnNum Column number
     * @return Class of TableModelCell to retrieve
     */
    public Class<?> getColumnClass(int columnNum) {
        // ResultsTable reads this once when it builds renderers; a later setColumnClass does not
        // change the renderer of an already built table.
        return results.getColumnClass(columnNum);
    }


    /**
     * Sets the Column class
     *
     * @param columnNum Column number
     * @param columnClass The TableModelCell class to be set to
     */
    public void setColumnClass(int columnNum, Class columnClass) {
        results.setColumnClass(columnNum, columnClass);
    }
}
