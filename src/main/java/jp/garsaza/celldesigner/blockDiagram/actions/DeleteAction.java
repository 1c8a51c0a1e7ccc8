package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;

import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;

/**
 * Deletes the selected shapes that may be removed directly, with everything that goes with
 * them (their links, names, tails). Shapes taken from the process diagram stay.
 */
public class DeleteAction extends AbstractAction {
	private CanvasVC canvasvc;

	public DeleteAction(CanvasVC canvasvc) {
		super();
		this.canvasvc = canvasvc;
	}

	public void actionPerformed(ActionEvent e) {
		CanvasModel cm = (CanvasModel) canvasvc.getModel();
		// A TreeSet needs the shapes to be mutually comparable, or adding a second shape throws
		// ClassCastException. It also removes duplicates.
		Set targets = new TreeSet();
		for (Iterator it = cm.getSelectedListIterator(); it.hasNext();) {
			ShapeModelImpl shape = (ShapeModelImpl) it.next();
			if (shape.isDirectRemovable()) {
				targets.add(shape);
			}
		}
		// If no selected shape can be removed, the model is not marked as edited.
		if (targets.isEmpty()) {
			return;
		}
		ShapeModelImpl.removeWithRelatedShapes(targets);
		cm.setEdited();
	}
}
