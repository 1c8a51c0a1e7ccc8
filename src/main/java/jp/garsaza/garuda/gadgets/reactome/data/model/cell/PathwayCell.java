/*
 * An InstanceCell for pathways; the no-argument form yields an empty cell.
 */
package jp.garsaza.garuda.gadgets.reactome.data.model.cell;

public class PathwayCell extends InstanceCell {
	
	public PathwayCell() {}
	
	public PathwayCell(String dbId, String name) {
		super(dbId, name);
	}
}
