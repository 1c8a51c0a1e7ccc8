package jp.garsaza.garuda.gadgets.reactome.data.model.cell;

/**
 * Numeric cell; contents in the base class stay null and the value lives here.
 */
public class DoubleCell extends Cell {

	private Double value;

	/**
	 * Create an empty DoubleCell.
	 */
	public DoubleCell() {
		this(null);
	}


	public DoubleCell(Double level) {
		super(null);
		
		this.value = level;
		
		setUpEmpty();
	}

	/**
	 * Return the value associated with this cell.
	 * 
	 * @return
	 */
	public Double getValue() {
		return this.value;
	}
	

	@Override
	public int compareTo(Object o) {
		// Throws if this value is null or the other cell is not a DoubleCell.
		return value.compareTo(((DoubleCell)o).getValue());
	}
	

	@Override
	public String toString() {
		// Throws NullPointerException for an empty cell built with no value.
		return this.value.toString();
	}
	
	
	@Override
	protected void setUpEmpty() {
		// NaN counts as empty, like a missing value.
		if (this.value == null || this.value.isNaN()) {
			this.setEmpty(true);
		}
		else {
			this.setEmpty(false);
		}
	}

}
