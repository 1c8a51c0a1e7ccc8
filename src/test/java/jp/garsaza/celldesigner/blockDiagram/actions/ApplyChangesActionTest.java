package jp.garsaza.celldesigner.blockDiagram.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.garsaza.celldesigner.blockDiagram.diagram.Annotation;
import jp.garsaza.celldesigner.blockDiagram.diagram.BlockDiagramFixture;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;
import jp.garsaza.celldesigner.blockDiagram.diagram.EffectSiteModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.InternalLinkModel;
import jp.garsaza.celldesigner.blockDiagram.diagram.InternalLinkPlacer;
import jp.garsaza.celldesigner.blockDiagram.diagram.ResidueModel;
import jp.garsaza.celldesigner.blockDiagram.table.TableValues;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Protein;

import org.junit.Test;
import org.sbml.libsbml.ListOf;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ApplyChangesActionTest {

	/**
	 * Job: the block diagram of a protein, edited and applied, is written into the model's
	 * annotation text, and a model read back from that text opens the diagram as it was left.
	 */
	@Test
	public void appliedDiagramIsSavedAndReopensAsLeft() throws Exception {
		ModelAnnotation ma = new ModelAnnotation();
		Annotation anno = (Annotation) ma.getBlockDiagramAnnotation();
		TableValues tv = BlockDiagramFixture.createTableValues();
		JButton applyButton = new JButton("apply");
		CanvasVC canvasvc = BlockDiagramFixture.open(tv, anno, applyButton);
		CanvasModel cm = (CanvasModel) canvasvc.getModel();
		assertTrue("a new diagram is to be applied", cm.isEdited());

		// the user drags the residue 12 pixels to the right and links it to the effect site
		ResidueModel rm = (ResidueModel) BlockDiagramFixture.find(canvasvc, ResidueModel.class);
		int x = rm.getCenterX() + 12;
		canvasvc.getFromShapeVCByModel(rm).moveShapes(Collections.singleton(rm.getTargetOfMove()), 12, 0);
		assertEquals(x, rm.getCenterX());
		EffectSiteModel esm = (EffectSiteModel) BlockDiagramFixture.find(canvasvc, EffectSiteModel.class);
		InternalLinkPlacer placer = new InternalLinkPlacer(canvasvc, InternalLinkModel.INHIBITION);
		canvasvc.setPlacer(placer);
		placer.createLinkWhenLoaded(rm, esm, 0, 0, 0, 0);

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
		assertTrue(xml, xml.contains("reaction=\"re1\" species=\"sA\""));

		// the saved text read back, as when the model is opened again
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(
				"<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\">" + xml
				+ "</annotation>")));
		Annotation saved = new Annotation();
		saved.readDOMTree(doc.getDocumentElement().getChildNodes());

		CanvasVC reopened = BlockDiagramFixture.open(tv, saved, new JButton("apply"));
		ResidueModel rm2 = (ResidueModel) BlockDiagramFixture.find(reopened, ResidueModel.class);
		assertEquals(x, rm2.getCenterX());
		InternalLinkModel link = (InternalLinkModel) BlockDiagramFixture.find(reopened, InternalLinkModel.class);
		assertNotNull("the internal link is saved", link);
		assertEquals(InternalLinkModel.INHIBITION, link.getType());
		assertEquals(rm2, link.getShapeOf(0));
		assertTrue(link.getShapeOf(1) instanceof EffectSiteModel);
		assertFalse("nothing new to apply", ((CanvasModel) reopened.getModel()).isEdited());
	}
}
