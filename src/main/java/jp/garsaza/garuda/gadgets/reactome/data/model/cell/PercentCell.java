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
		return value.compareTo(((PercentCell)o).getValue());
	}
	

	@Override
	public String toString() {
		// Throws NullPointerException when the cell holds no value.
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
