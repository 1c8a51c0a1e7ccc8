/*
 * Residue model preset to the methylated type, labelled "Me".
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

public class ResidueModelMethylated extends ResidueModel {

	public ResidueModelMethylated() {
		super();
		setType(METHYLATED);
	}
	
}
