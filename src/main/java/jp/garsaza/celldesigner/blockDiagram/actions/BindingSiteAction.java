/*
 * Toolbar action that puts the canvas into binding-site placing mode by handing it a new
 * BindingSitePlacer bound to that canvas.
 */
package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.BindingSitePlacer;

/**
 * Places binding sites on the block's west edge.
 */
public class BindingSiteAction extends AbstractAction {
	private CanvasVC canvasvc;

	public BindingSiteAction(CanvasVC canvasvc) {
		super();
		this.canvasvc = canvasvc;
	}

	public void actionPerformed(ActionEvent e) {
		// A fresh placer is made on each invocation.
		canvasvc.setPlacer(new BindingSitePlacer(canvasvc));
	}
}
