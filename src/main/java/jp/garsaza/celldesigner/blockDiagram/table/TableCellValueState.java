package jp.garsaza.celldesigner.blockDiagram.table;

/**
 *  A class that represents a state string.
 *
 */
public class TableCellValueState extends TableCellValue {

	private String value;
	//nth of ProteinState about this table cell.
	private int nth;
	
	/**
	 * constructor.
	 */
	public TableCellValueState(String value, int nth) {
		// Neither argument is checked. nth is carried only so that getNth can return it.
		this.value = value;
		this.nth = nth;
	}
	
	/**
	 * returns a String representation of a table cell value corresponding to it.
	 */
	public String toString() {
		return value;
	}
	
	/**
	 * returns a number of nth state.
	 * @return a number of nth state.
	 */
	public int getNth() {
		return this.nth;
	}
}
