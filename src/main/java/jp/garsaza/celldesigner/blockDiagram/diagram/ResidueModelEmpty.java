/*
 * Residue model preset to the empty type, with an empty label.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

public class ResidueModelEmpty extends ResidueModel {

	public ResidueModelEmpty() {
		super();
		setType(EMPTY);
	}
	
}
