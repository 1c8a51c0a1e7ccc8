package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.LinkModelImpl;

/**
 * The tail from a residue (shape 0) up to the halo's north edge. External modifiers link to it.
 */
public class ResidueTailModel extends LinkModelImpl {

	/**
	 * Throws ClassCastException if shape 0 is not a residue. ResiduePlacer adds the residue first.
	 */
	public ResidueModel getResidueModel() {
		return (ResidueModel) getShapeOf(0);
	}
}
