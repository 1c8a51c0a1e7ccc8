/*
 * Residue model preset to the ubiquitinated type, labelled "Ub".
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

public class ResidueModelUbiquitinated extends ResidueModel {

	public ResidueModelUbiquitinated() {
		super();
		setType(UBIQUITINATED);
	}
	
}
