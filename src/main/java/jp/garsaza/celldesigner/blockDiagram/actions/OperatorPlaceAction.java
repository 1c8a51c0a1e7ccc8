/*
 * Toolbar action that puts the canvas into operator placing mode by giving it an OperatorPlacer
 * for a single operator type.
 */
package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.OperatorPlacer;

/**
 * Places operators of one type (see OperatorModel) inside the block.
 */
public class OperatorPlaceAction extends AbstractAction {
	private CanvasVC canvasvc;
	/**
	 * The type is fixed at construction and passed unchanged to every placer this action creates.
	 */
	private int type;

	public OperatorPlaceAction(CanvasVC canvasvc, int type) {
		super();
		this.canvasvc = canvasvc;
		this.type = type;
	}

	public void actionPerformed(ActionEvent e) {
		canvasvc.setPlacer(new OperatorPlacer(canvasvc, type));
	}
}
