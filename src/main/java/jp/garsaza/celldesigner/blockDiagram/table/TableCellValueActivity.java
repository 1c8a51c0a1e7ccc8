package jp.garsaza.celldesigner.blockDiagram.table;

/**
 *  An Object that represents a table cell about activities.
 *
 */
public class TableCellValueActivity extends TableCellValue {

	/** represents its validity is normal. */
	public static final int NORMAL	= 0;
	/** represents its validity is warning. */
	public static final int WARNING	= 1;
	/** represents its validity is error. */
	public static final int ERROR	= 2;
	
	private String value;
	private int validity;

	/**
	 * Constructor.
	 * @param value a String value of this.
	 */
	public TableCellValueActivity(String value) {
		// Defaults to NORMAL, so this cell shows no tooltip.
		this(value, NORMAL);
	}
	
	/**
	 * Constructor.
	 * @param value a String value of this.
	 * @param validity a validity of this table.
	 */
	public TableCellValueActivity(String value, int validity) {
		// Validity must be NORMAL, WARNING or ERROR (0 to 2). Anything else is rejected here, so
		// getToolTipText always finds a matching case.
		if (validity < NORMAL || validity > ERROR) {
			throw new IllegalArgumentException("invalid validity argument:" + validity);
		}
		this.value = value;
		this.validity = validity;
	}
	
	/**
	 * returns a string representation of this class.
	 */
	public String toString() {
		return this.value;
	}
	
	/**
	 * returns a validity of this cell.
	 * @return a validity.
	 */
	public int getValidity() {
		return this.validity;
	}
	
	/**
	 * returns a tooltip text to be shown when mouse pointer enters its drawing area.
	 * @return a tooltip text.
	 */
	public String getToolTipText() {
		// NORMAL deliberately yields null, so no tooltip is shown.
		switch (this.validity) {
		case NORMAL:
			return null;

		case WARNING:
			return "Warning";
		case ERROR:
			return "Error";
		}
		// This is reached only for values outside 0 to 2, which the constructor rejects.
		return null;
	}
}
