/*
 * Residue model preset to the phosphorylated type, labelled "P".
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

public class ResidueModelPhosphorylated extends ResidueModel {

	public ResidueModelPhosphorylated() {
		super();
		setType(PHOSPHORYLATED);
	}
	
}
