package jp.garsaza.celldesigner.blockDiagram.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JToggleButton;

import jp.garsaza.celldesigner.blockDiagram.diagram.Annotation;
import jp.garsaza.celldesigner.blockDiagram.diagram.BlockDiagramFixture;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.ResidueModel;
import jp.garsaza.celldesigner.blockDiagram.table.TableValues;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Protein;

import org.junit.Test;
import org.sbml.libsbml.ListOf;

public class ApplyChangesActionTest {

	/**
	 * Job: the block diagram of a protein, edited and applied, is written into the model's
	 * annotation and comes back as it was left.
	 */
	@Test
	public void appliedDiagramIsWrittenToTheAnnotationAndReopensAsLeft() {
		ModelAnnotation ma = new ModelAnnotation();
		Annotation anno = (Annotation) ma.getBlockDiagramAnnotation();
		TableValues tv = BlockDiagramFixture.createTableValues();
		JButton applyButton = new JButton("apply");
		CanvasVC canvasvc = BlockDiagramFixture.open(tv, anno, applyButton);
		CanvasModel cm = (CanvasModel) canvasvc.getModel();
		assertTrue("a new diagram is to be applied", cm.isEdited());

		// the user drags the residue 12 pixels to the right
		ResidueModel rm = (ResidueModel) BlockDiagramFixture.find(canvasvc, ResidueModel.class);
		int x = rm.getCenterX() + 12;
		canvasvc.getFromShapeVCByModel(rm).moveShapes(Collections.singleton(rm.getTargetOfMove()), 12, 0);
		assertEquals(x, rm.getCenterX());

		new ApplyChangesAction(canvasvc, ma, new JToggleButton(), null).actionPerformed(null);
		assertFalse(cm.isEdited());
		assertFalse(applyButton.isEnabled());

		ListOf proteins = new ListOf();
		proteins.append((Protein) tv.getSBase());
		StringBuffer buf = new StringBuffer();
		Annotation.updateAnnotation(buf, anno, proteins);
		String xml = buf.toString();
		assertTrue(xml, xml.contains("<celldesigner:blockDiagram protein=\"prA\">"));
		assertTrue(xml, xml.contains("residue=\"r1\" type=\"phosphorylated\""));
		assertTrue(xml, xml.contains("protein=\"prB\""));
		assertTrue(xml, xml.contains("reaction=\"re1\" species=\"sA\""));

		CanvasVC reopened = BlockDiagramFixture.open(tv, anno, new JButton("apply"));
		ResidueModel rm2 = (ResidueModel) BlockDiagramFixture.find(reopened, ResidueModel.class);
		assertEquals(x, rm2.getCenterX());
		assertFalse("nothing new to apply", ((CanvasModel) reopened.getModel()).isEdited());
	}
}
