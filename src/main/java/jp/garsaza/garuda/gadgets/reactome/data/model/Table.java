package jp.garsaza.garuda.gadgets.reactome.data.model;

import java.util.ArrayList;
import java.util.List;

import jp.garsaza.garuda.gadgets.reactome.data.model.cell.Cell;

/**
 * A grid of cells sized by rowCount x columnCount, with one header and one cell class per column;
 * the backing arrays exist only once both counts are set.
 */
public class Table {

	/*
	 * Description of the data for this class:
	 * 
	 * Basically, for a table with the size numRows x numCols, hold the data in
	 * Cell[numRows][NumCols].  Also hold a headers String[numCols], as well as a
	 * Class[numCols].
	 */

	/* 
	 * Java tables have a distinct set of columns and rows.  getColumnCount() and 
	 * getRowCount() should return the total number of columns and rows, 
	 * including those that are off-screen.
	 * 
	 * This concept of "table" is similar to that.
	 */
	protected int columnCount = -1;
	/**
	 * -1 means the count has not been set yet; addColumn treats a negative column count as 0.
	 */
	protected int rowCount = -1;

	protected String[] columnHeaders;
	protected Class[] columnClasses;

	// row by column
	protected Cell[][] values;

	// min and max expression levels
	protected Double minExpression = null;
	protected Double maxExpression = null;

	// analysis token
	protected String token = null;

	/**
	 * @return the minExpression
	 */
	public Double getMinExpression() {
		return minExpression;
	}

	/**
	 * @param minExpression the minExpression to set
	 */
	public void setMinExpression(Double minExpression) {
		this.minExpression = minExpression;
	}

	/**
	 * @return the maxExpression
	 */
	public Double getMaxExpression() {
		return maxExpression;
	}

	/**
	 * @param maxExpression the maxExpression to set
	 */
	public void setMaxExpression(Double maxExpression) {
		this.maxExpression = maxExpression;
	}

	/**
	 * @return the columnCount
	 */
	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Set the number of columns to be in the table.
	 * 
	 * @param columnCount the columnCount to set
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
		// Resizing replaces the headers and classes with fresh arrays, so earlier headers and
		// classes are lost.
		columnHeaders = new String[columnCount];
		this.columnClasses = new Class[columnCount];

		// create the data if the number of rows is already known
		if (this.rowCount > 0) {
			// Also discards any cell values already stored, even when the size is unchanged.
			values = new Cell[rowCount][columnCount];
		}
	}


	/**
	 * @return the rowCount
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Set the number of rows to be in the table.
	 * 
	 * @param rowCount the rowCount to set
	 */
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;

		// create the data if the number of columns is already known
		if (this.columnCount > 0) {
			// With a zero row count this still builds an array of 0 rows, so getColumn and
			// getNextEmptyRowNum return nothing.
			values = new Cell[rowCount][columnCount];
		}
	}

	/**
	 * @param row
	 * @param column
	 * @return
	 * the value to be displayed in the given cell
	 */
	public Cell getValueAt(int row, int column) {
		return values[row][column];
	}

	/**
	 * Set the value displayed in a given cell.
	 * 
	 * @param row
	 * @param column
	 * @param value
	 */
	public void setValueAt(int row, int column, Cell value) {
		values[row][column] = value;
	}


	/**
	 * Return the name of column header in column #column.
	 */
	public String getColumnHeader(int column) {
		return columnHeaders[column];
	}

	/**
	 * Set the label for column #column.
	 * 
	 * @param column
	 * @param header
	 */
	public void setColumnHeader(int column, String header) {
		columnHeaders[column] = header;
	}

	/**
	 * Return the column number containing the given header.
	 */
	public int getColumnHeaderNum(String header) {
		for (int j = 0; j < this.columnCount; j++) {
			// Throws NullPointerException if any earlier column has no header yet; the first match
			// wins for duplicate headers.
			if (this.columnHeaders[j].equals(header)) {
				return j;
			}
		}
		// -1 means no column has this header; callers indexing with it get an
		// ArrayIndexOutOfBoundsException.
		return -1;
	}

	/**
	 * Return whether the table contains a column with the given header.
	 */
	public boolean hasColumn(String header) {
		if (this.getColumnHeaderNum(header) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Return the class of column #columnNum.
	 * 
	 */
	public Class<?> getColumnClass(int columnNum) {
		return this.columnClasses[columnNum];
	}

	/**
	 * Set the class for column #columnNum.
	 * 
	 * @param columnNum
	 * @param columnClass
	 */
	public void setColumnClass(int columnNum, Class columnClass) {
		this.columnClasses[columnNum] = columnClass;
	}


	/**
	 * @return
	 * the analysis token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token
	 * the analysis token
	 */
	public void setToken(String token) {
		this.token = token;
	}	


	/**
	 * Add a column to the given model, with the given header and given class.
	 *  
	 */
	public void addColumn(String columnName, Class columnClass) {
		// Lets a column be added to a table whose column count was never set.
		if (this.columnCount < 0) {
			this.columnCount = 0;
		}
		String[] newColumnHeaders = new String[this.columnCount+1];
		for (int j = 0; j < this.columnCount; j++) {
			newColumnHeaders[j] = this.columnHeaders[j];
		}
		newColumnHeaders[this.columnCount] = columnName;
		this.columnHeaders = newColumnHeaders;

		Class[] newColumnClasses = new Class[this.columnCount+1];
		for (int j = 0; j < this.columnCount; j++) {
			newColumnClasses[j] = this.columnClasses[j];
		}
		newColumnClasses[columnCount] = columnClass;
		this.columnClasses = newColumnClasses;

		// Needs rowCount set first; a -1 row count makes this allocation throw
		// NegativeArraySizeException. Example: 3 rows x 5 columns becomes 3 x 6, with the new
		// column null.
		Cell[][] newValues = new Cell[this.rowCount][this.columnCount+1];
		for (int i = 0; i < this.rowCount; i++) {
			for (int j = 0; j < this.columnCount; j++) {
				newValues[i][j] = this.values[i][j];
			}
		}
		this.values = newValues;

		// Incremented last because the copies above use the old count as the index of the new
		// column.
		this.columnCount++;

	}


	/**
	 * Return the number of first empty row in the specified column.
	 * 
	 * @param header
	 * @return
	 */
	public int getNextEmptyRowNum(String header) {
		int columnNum = this.getColumnHeaderNum(header);
		int nextEmptyRowNum = -1;
		for (int i = 0; i < rowCount; i++) {
			// Only null counts as empty here, not a cell whose isEmpty() is true. Returns -1 when
			// every row is filled.
			if (values[i][columnNum] == null) {
				nextEmptyRowNum = i;
				break;
			}
		}
		return nextEmptyRowNum;
	}


	/**
	 * Return the values in the specified column as a List.
	 * 
	 * @param header
	 * @return
	 */
	public List<Cell> getColumn(String header) {
		int columnNum = this.getColumnHeaderNum(header);
		List<Cell> columnAsStringList = new ArrayList<Cell>();
		for (int i = 0; i < this.rowCount; i++) {
			// Null cells are added as null entries, so the list always has rowCount elements.
			columnAsStringList.add(this.values[i][columnNum]);
		}
		return columnAsStringList;
	}

}
