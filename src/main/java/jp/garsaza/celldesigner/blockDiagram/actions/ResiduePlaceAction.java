package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.ResiduePlacer;

/**
 * Places residues of one modification type (see ResidueModel) on the block's north edge.
 */
public class ResiduePlaceAction extends AbstractAction {
	private CanvasVC canvasvc;
	private int type;

	public ResiduePlaceAction(CanvasVC canvasvc, int type) {
		super();
		this.canvasvc = canvasvc;
		this.type = type;
	}

	/**
	 * Each press installs a new placer, so the type is fixed when the action is made and every
	 * later click places residues of that type.
	 */
	public void actionPerformed(ActionEvent e) {
		canvasvc.setPlacer(new ResiduePlacer(canvasvc, type));
	}
}
