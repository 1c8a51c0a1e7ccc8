package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;

/**
 * Pointer mode: no placer, the shapes on the canvas are selected, moved and resized.
 */
public class PointerAction extends AbstractAction {
	private CanvasVC canvasvc;

	public PointerAction(CanvasVC canvasvc) {
		super();
		this.canvasvc = canvasvc;
	}

	public void actionPerformed(ActionEvent e) {
		// A null placer means no placing mode is active, so clicks on the canvas select shapes.
		canvasvc.setPlacer(null);
	}
}
