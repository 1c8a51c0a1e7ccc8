package jp.garsaza.garuda.gadgets.reactome.data.model.cell;

/**
 * Same rules as DoubleCell, but compareTo only accepts another PercentCell.
 */
public class PercentCell extends Cell {

	private Double value;

	/**
	 * Create an empty PercentCell.
	 */
	public PercentCell() {
		this(null);
	}


	public PercentCell(Double level) {
		super(null);
		
		this.value = level;
		
		setUpEmpty();
	}

	/**
	 * Return the percentage associated with this cell.
	 * 
	 * @return
	 */
	public Double getValue() {
		return this.value;
	}
	

	@Override
	public int compareTo(Object o) {
		// Missing values sort first, as in DoubleCell.
		Double other = ((PercentCell)o).getValue();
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
		// Returns blank text when the cell holds no value.
		if (this.value == null) {
			return "";
		}
		return this.value.toString();
	}
	
	
	@Override
	protected void setUpEmpty() {
		// NaN counts as empty.
		if (this.value == null || this.value.isNaN()) {
			this.setEmpty(true);
		}
		else {
			this.setEmpty(false);
		}
	}

}
