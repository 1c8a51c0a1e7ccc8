package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

import jp.garsaza.celldesigner.blockDiagram.BlockDiagramDialog;
import jp.garsaza.celldesigner.blockDiagram.diagram.Annotation;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.table.TableValues;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;

/**
 * Takes in the changes of the process diagram: the table is built again from the model, and the
 * diagram is rebuilt from its present state, with the symbols the new table adds. The stored
 * annotation is not changed.
 */
public class UpdateAction extends AbstractAction {
	private BlockDiagramDialog dialog;
	private CanvasVC canvasvc;
	private ModelAnnotation annotation;
	private AbstractButton pointerButton;

	public UpdateAction(BlockDiagramDialog dialog, CanvasVC canvasvc, ModelAnnotation annotation,
			AbstractButton pointerButton) {
		super();
		this.dialog = dialog;
		this.canvasvc = canvasvc;
		this.annotation = annotation;
		this.pointerButton = pointerButton;
	}

	public void actionPerformed(ActionEvent e) {
		// Switches back to the pointer before the rebuild, so no placer is left working on shapes
		// that are about to be cleared.
		pointerButton.doClick();
		CanvasModel cm = (CanvasModel) canvasvc.getModel();
		// Read before the rebuild. New shapes mark the model edited as they are initialized, so
		// the flag has to be taken now.
		boolean wasEdited = cm.isEdited();
		Annotation anno = (Annotation) annotation.getBlockDiagramAnnotation();
		// Built from the old table values and the shapes now on the canvas, so it must come before
		// updateTableValues, clearBlock and setTableValues.
		Annotation.BlockDiagramInfo bdinfo = anno.createTemporaryBDInfo(canvasvc.getTableValues(), canvasvc);
		TableValues tv = dialog.updateTableValues();
		canvasvc.clearBlock();
		canvasvc.setTableValues(tv);
		canvasvc.setupBlock(bdinfo);
		// changes not yet applied stay unapplied
		if (wasEdited) {
			cm.setEdited();
		}
		dialog.updateTablePanel(tv);
	}
}
