/*
 * Residue model preset to the don't-care type, labelled "*".
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

public class ResidueModelDontCare extends ResidueModel {

	public ResidueModelDontCare() {
		super();
		setType(DONTCARE);
	}
	
}
