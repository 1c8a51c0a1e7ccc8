/*
 * Toolbar action that puts the canvas into effect-site placing mode by handing it a new
 * EffectSitePlacer bound to that canvas.
 */
package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.EffectSitePlacer;

/**
 * Places effect sites on the block's south edge.
 */
public class EffectSiteAction extends AbstractAction {
	private CanvasVC canvasvc;

	public EffectSiteAction(CanvasVC canvasvc) {
		super();
		this.canvasvc = canvasvc;
	}

	public void actionPerformed(ActionEvent e) {
		// A fresh placer is made on each invocation.
		canvasvc.setPlacer(new EffectSitePlacer(canvasvc));
	}
}
