/*
 * Residue model preset to the unknown type, labelled "?".
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

public class ResidueModelUnknown extends ResidueModel {

	public ResidueModelUnknown() {
		super();
		setType(UNKNOWN);
	}
	
}
