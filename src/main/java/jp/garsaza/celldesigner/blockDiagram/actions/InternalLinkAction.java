/*
 * Toolbar action that puts the canvas into internal-link drawing mode by giving it an
 * InternalLinkPlacer for a single link type.
 */
package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.InternalLinkPlacer;

/**
 * Draws internal links of one type (see InternalLinkModel).
 */
public class InternalLinkAction extends AbstractAction {
	private CanvasVC canvasvc;
	/**
	 * The type is fixed at construction and passed unchanged to every placer this action creates.
	 */
	private int type;

	public InternalLinkAction(CanvasVC canvasvc, int type) {
		super();
		this.canvasvc = canvasvc;
		this.type = type;
	}

	public void actionPerformed(ActionEvent e) {
		canvasvc.setPlacer(new InternalLinkPlacer(canvasvc, type));
	}
}
