/*
 * A cell holding a list of cells; it counts as empty when the list is null or has no elements.
 */
package jp.garsaza.garuda.gadgets.reactome.data.model.cell;

import java.util.ArrayList;
import java.util.List;

public class ArrayCell extends Cell{

	private List<Cell> tableModelCells = new ArrayList<Cell>();

	public ArrayCell() {
		this(null);
	}

	public ArrayCell(Object contents) {
		super(contents);

		this.tableModelCells = (List<Cell>) contents;

		// Called again because the Cell constructor's call ran before tableModelCells was
		// assigned, so that call saw null.
		setUpEmpty();
	}

	/**
	 * @return
	 * the tableModelCells
	 */
	public List<Cell> getTableModelCells() {
		return tableModelCells;
	}

	@Override
	protected void setUpEmpty() {
		if (this.tableModelCells == null || this.tableModelCells.size() == 0) {
			this.setEmpty(true);
		}
		else {
			this.setEmpty(false);
		}
	}

}
