/*
 * Residue model preset to the hydroxylated type, labelled "OH".
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

public class ResidueModelHydroxylated extends ResidueModel {

	public ResidueModelHydroxylated() {
		super();
		setType(HYDROXYLATED);
	}
	
}
