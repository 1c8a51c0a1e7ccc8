package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Iterator;

import jp.co.bridelio.star.gui.gef.swing.CompositeShapeModelImpl;

/**
 * Groups a residue with its tail.
 */
public class ResidueWithTailModel extends CompositeShapeModelImpl {

	/**
	 * The first ResidueModel of the group, or null.
	 */
	public ResidueModel getResidueModel() {
		// ResiduePlacer adds the residue before the tail, so the first step normally returns it.
		for (Iterator it = getShapesIterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof ResidueModel) {
				return (ResidueModel) obj;
			}
		}
		return null;
	}
}
