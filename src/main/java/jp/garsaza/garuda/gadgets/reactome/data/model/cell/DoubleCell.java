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
		// Throws if the other cell is not a DoubleCell; missing values sort first.
		Double other = ((DoubleCell)o).getValue();
		if (value == null) {
			return other == null ? 0 : -1;
		}
		if (other == null) {
			return 1;
		}
		return value.compareTo(other);
	}
	

	@Override
	public String toString() {
		// An empty cell built with no value renders as an empty string.
		return this.value == null ? "" : this.value.toString();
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
