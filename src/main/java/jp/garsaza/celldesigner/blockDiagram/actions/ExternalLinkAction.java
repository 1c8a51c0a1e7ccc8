/*
 * Toolbar action that puts the canvas into external-link drawing mode by giving it an
 * ExternalLinkPlacer for a single link type.
 */
package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.ExternalLinkPlacer;

/**
 * Draws external links of one type (see ExternalCircleModel) to residue tails.
 */
public class ExternalLinkAction extends AbstractAction {
	private CanvasVC canvasvc;
	/**
	 * The type is fixed at construction and passed unchanged to every placer this action creates.
	 */
	private int type;

	public ExternalLinkAction(CanvasVC canvasvc, int type) {
		super();
		this.canvasvc = canvasvc;
		this.type = type;
	}

	public void actionPerformed(ActionEvent e) {
		canvasvc.setPlacer(new ExternalLinkPlacer(canvasvc, type));
	}
}
