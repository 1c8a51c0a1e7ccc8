package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.Annotation;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;

/**
 * Writes the block diagram into the model's annotation (as the protein's block diagram) and
 * marks the model changed, so the diagram is saved with it.
 */
public class ApplyChangesAction extends AbstractAction {
	private CanvasVC canvasvc;
	private ModelAnnotation annotation;
	private AbstractButton pointerButton;
	private SBModel sbmodel;

	public ApplyChangesAction(CanvasVC canvasvc, ModelAnnotation annotation, AbstractButton pointerButton,
			SBModel sbmodel) {
		super();
		this.canvasvc = canvasvc;
		this.annotation = annotation;
		this.pointerButton = pointerButton;
		this.sbmodel = sbmodel;
	}

	/**
	 * The event may be null: the dialog calls this directly when it closes.
	 */
	public void actionPerformed(ActionEvent e) {
		// The pointer button is clicked before the diagram is read.
		pointerButton.doClick();
		// The cast requires the model's block-diagram annotation to be this package's Annotation.
		Annotation anno = (Annotation) annotation.getBlockDiagramAnnotation();
		anno.createTemporaryDOMTree(canvasvc.getTableValues(), canvasvc);
		((CanvasModel) canvasvc.getModel()).clearEdited();
		// Marking the model changed makes the diagram, now stored in the annotation, part of the
		// next save.
		sbmodel.setChanged(true);
	}
}
