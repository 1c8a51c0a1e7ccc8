package jp.garsaza.sbml.autoLayout.y.option;

import java.util.Vector;

import javax.swing.JFrame;

import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GStructure;

/**
 * Settings of the orthogonal layout: the grid step. It starts as the height of the tallest
 * species of the diagram, rounded up to ten, so that two rows of the grid leave room for a row
 * of symbols.
 */
public class OrthogonalLayoutDialog extends YDialog {

	private static final int DEFAULT_GRID = 30;

	public OrthogonalLayoutDialog(JFrame owner, GStructure structure) {
		super(owner, "title.orthogonal");
		int grid = DEFAULT_GRID;
		Vector atoms = (structure != null) ? structure.getAtoms() : null;
		if (atoms != null && !atoms.isEmpty()) {
			double tallest = 0.0;
			for (int i = 0; i < atoms.size(); i++) {
				if (atoms.get(i) instanceof GFramed) {
					tallest = Math.max(tallest, ((GFramed) atoms.get(i)).getFrameSize().y);
				}
			}
			// No framed atom was found, so DEFAULT_GRID stays.
			if (tallest > 0.0) {
				// Rounds up to a multiple of ten: a tallest species of 42 gives a grid of 50.
				grid = (int) (Math.ceil(tallest / 10.0) * 10.0);
			}
		}
		getOptionHandler().addInt(OptionHandler.GRID, grid, 5, 500);
	}
}
