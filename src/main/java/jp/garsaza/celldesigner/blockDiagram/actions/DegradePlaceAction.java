package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.DegradePlacer;

/**
 * Places the degrade triangle on the block's east edge; the pointer button is clicked after it.
 */
public class DegradePlaceAction extends AbstractAction {
	private CanvasVC canvasvc;
	private AbstractButton pointerButton;

	public DegradePlaceAction(CanvasVC canvasvc, AbstractButton pointerButton) {
		super();
		this.canvasvc = canvasvc;
		this.pointerButton = pointerButton;
	}

	public void actionPerformed(ActionEvent e) {
		// A new placer is made on each call and is given the pointer button, which it clicks after
		// placing.
		canvasvc.setPlacer(new DegradePlacer(canvasvc, pointerButton));
	}
}
