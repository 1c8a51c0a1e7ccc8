/*
 * Residue model preset to the acetylated type, labelled "Ac".
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

public class ResidueModelAcetylated extends ResidueModel {

	public ResidueModelAcetylated() {
		super();
		setType(ACETYLATED);
	}

}
