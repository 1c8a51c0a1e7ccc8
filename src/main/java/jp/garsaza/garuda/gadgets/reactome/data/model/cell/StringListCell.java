package jp.garsaza.garuda.gadgets.reactome.data.model.cell;

import java.util.List;

/**
 * Holds a list of strings; emptiness depends on whether the list has elements.
 */
public class StringListCell extends Cell {

	private List<String> list;

	/**
	 * Create an empty StringListCell.
	 */
	public StringListCell() {
		this(null);
	}


	public StringListCell(List<String> list) {
		super(null);
		
		this.list = list;
		
		setUpEmpty();
	}

	/**
	 * Return the list stored in this cell.
	 * 
	 * @return
	 */
	public List<String> getList() {
		return this.list;
	}
	

	@Override
	public int compareTo(Object o) {
		// Every pair compares equal, so sorting leaves these cells in place.
		return 0;
	}
	

	@Override
	public String toString() {
		// An empty cell built with no list renders as an empty string.
		return this.list == null ? "" : this.list.toString();
	}
	
	
	@Override
	protected void setUpEmpty() {
		if (this.list == null || this.list.size() == 0) {
			this.setEmpty(true);
		}
		else {
			this.setEmpty(false);
		}
	}

}
