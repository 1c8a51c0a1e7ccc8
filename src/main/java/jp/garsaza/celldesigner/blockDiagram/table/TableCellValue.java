package jp.garsaza.celldesigner.blockDiagram.table;

/**
 *  A super class that represents a table cell value.
 *
 */
public abstract class TableCellValue {

	/**
	 * constructor.
	 */
	public TableCellValue() {
		// Every subclass must also supply toString, which gives the text shown in the cell.
		super();
	}
	
	/**
	 * returns a string representation of this class.
	 */
	public abstract String toString();
}
