package jp.garsaza.garuda.gadgets.reactome.data.model.cell;

public class InstanceCell extends Cell {

	private String dbId;
	private String name;

	public InstanceCell() {
		this(null, null);
	}

	/**
	 * Emptiness depends on the name only; a cell with a dbId but no name is empty.
	 */
	public InstanceCell(String dbId, String name) {
		super(dbId);
		
		this.dbId = dbId;
		this.name = name;
		
		setUpEmpty();		
	}

	public String getDbId() {
		return this.dbId;
	}
	
	public String getName() {
		return this.name;
	}

	@Override
	protected void setUpEmpty() {
		if (this.name == null || this.name.isEmpty()) {
			this.setEmpty(true);
		}
		else {
			this.setEmpty(false);
		}
	}
	
	@Override
	/*
	 * Return the name associated with this cell.
	 */
	public String toString() {	
		// An empty cell built with no name renders as an empty string.
		return getName() == null ? "" : getName();
	}	
}
