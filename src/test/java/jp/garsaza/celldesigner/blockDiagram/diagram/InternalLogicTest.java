/*
 * Checks the block diagram's verification against a hand-built truth table. Species sA holds
 * protein A with residue r1 phosphorylated, together with protein B, and catalyses re1; sA0 holds
 * a bare A and has an empty activity for re1. setUp builds a canvas from that table, which places
 * a residue, a binding site and an effect site. The tests then add links and operators through
 * placers, each installed on the canvas before use, run VerifyAction, and read the error level of
 * each species' re1 cell. A last test saves the annotation and checks how a residue name is
 * escaped.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.garsaza.celldesigner.blockDiagram.actions.VerifyAction;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinInstanceState;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinState;
import jp.garsaza.celldesigner.blockDiagram.table.ResidueState;
import jp.garsaza.celldesigner.blockDiagram.table.TableColumnValue;
import jp.garsaza.celldesigner.blockDiagram.table.TableValues;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.celldesigner.sbmlExtension.Protein;

import org.junit.Before;
import org.junit.Test;
import org.sbml.libsbml.ListOfSpecies;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;
import org.xml.sax.InputSource;

/**
 * The internal logic against the truth table: sA must catalyse re1 (residue r1 phosphorylated,
 * B bound), sA0 must not.
 */
public class InternalLogicTest {
	static {
		// Loads the native libSBML library before any Species or Reaction is built; otherwise
		// their constructors fail with UnsatisfiedLinkError.
		System.loadLibrary("sbmlj");
	}

	private static TableValues createTableValues() {
		Protein a = new Protein();
		a.setId("prA");
		a.setName("A");
		Protein b = new Protein();
		b.setId("prB");
		b.setName("B");
		ModificationResidue r1 = new ModificationResidue();
		r1.setId("r1");
		r1.setName("S10");
		// SBML Level 2 Version 4, the same as the species below.
		Reaction re1 = new Reaction(2, 4);
		re1.setId("re1");

		Species sA = new Species(2, 4);
		sA.setId("sA");
		ProteinState psA = new ProteinState(a);
		ProteinInstanceState pis = new ProteinInstanceState(a, 1);
		// The only residue state in the table: r1 of prA phosphorylated, held by sA alone.
		pis.addResidueState(new ResidueState("prA", r1, new Modification("r1", "phosphorylated")));
		psA.addProteinInstanceState(pis);
		ProteinState psB = new ProteinState(b);
		psB.addProteinInstanceState(new ProteinInstanceState(b, 1));
		TableColumnValue tcvA = new TableColumnValue(sA);
		tcvA.addProteinState(psA);
		tcvA.addProteinState(psB);
		// sA's column records a CATALYSIS of re1 with two empty sets, so the table expects the
		// effect site to be active for sA.
		tcvA.addProteinActivity("sA", re1, "CATALYSIS", new TreeSet(), new TreeSet());

		Species sA0 = new Species(2, 4);
		sA0.setId("sA0");
		ProteinState psA0 = new ProteinState(a);
		psA0.addProteinInstanceState(new ProteinInstanceState(a, 1));
		TableColumnValue tcvA0 = new TableColumnValue(sA0);
		tcvA0.addProteinState(psA0);
		// sA0 records no activity on re1, so the table expects the effect site to be off.
		tcvA0.addEmptyProteinActivity("sA0", re1);

		TableValues tv = new TableValues(a);
		tv.addTableColumnValue(tcvA);
		tv.addTableColumnValue(tcvA0);
		tv.setMtvMapByMpset(new TreeMap());
		return tv;
	}

	private static ShapeModelImpl find(CanvasVC canvasvc, Class clazz) {
		Iterator it = ((CanvasModel) canvasvc.getModel()).getShapesIterator();
		while (it.hasNext()) {
			Object shape = it.next();
			if (clazz.isInstance(shape)) {
				return (ShapeModelImpl) shape;
			}
		}
		return null;
	}

	private TableValues tv;
	private CanvasVC canvasvc;
	private ResidueModel residue;
	private BindingSiteModel site;
	private EffectSiteModel effect;

	@Before
	public void setUp() {
		tv = createTableValues();
		// opened as BlockDiagramDialog opens it
		canvasvc = new CanvasVC();
		canvasvc.initializevc(new CanvasModel(tv), new Annotation(), new JButton());
		residue = (ResidueModel) find(canvasvc, ResidueModel.class);
		site = (BindingSiteModel) find(canvasvc, BindingSiteModel.class);
		effect = (EffectSiteModel) find(canvasvc, EffectSiteModel.class);
	}

	/**
	 * Builds a link as if loaded from a file, with all coordinates zero. Its end may be another
	 * link, as the inhibition in the first test shows.
	 */
	private InternalLinkModel link(InternalOperationalModel start, InternalOperationalModel end, int type) {
		InternalLinkPlacer placer = new InternalLinkPlacer(canvasvc, type);
		canvasvc.setPlacer(placer);
		return (InternalLinkModel) placer.createLinkWhenLoaded(start, end, 0, 0, 0, 0);
	}

	/**
	 * Places a threshold operator at the origin and anchors its value label with GREATER_THAN;
	 * value is the bound, as text, that the sum of the inputs is compared with.
	 */
	private OperatorModel threshold(String value) {
		OperatorPlacer placer = new OperatorPlacer(canvasvc, OperatorModel.THRESHOLD);
		canvasvc.setPlacer(placer);
		OperatorModel om = placer.createOperatorModel(0, 0);
		placer.createShape(om);
		placer.anchorToTheTarget(om, true, 0.0, 0.0, value, 0.0, -16.0, OperatorThresholdModel.GREATER_THAN);
		return om;
	}

	/** 0 verified, 1 undecidable, 2 wrong */
	private int level(String speciesId) {
		// Verification runs over the whole canvas on each call, so the result reflects every link
		// added so far; the level is read from the re1 cell of the given species.
		new VerifyAction(canvasvc).actionPerformed(null);
		return tv.getTalbeColumnValue(speciesId).getProteinActivity("re1").getTableCellErrorLevel();
	}

	@Test
	public void verifyJudgesTheEffectSiteByItsIncomingLinks() {
		// With no link the effect site never fires. That contradicts sA's catalysis (2) and agrees
		// with sA0's empty activity (0).
		assertEquals("no link: sA does not catalyse", 2, level("sA"));
		assertEquals(0, level("sA0"));

		// sA has r1 phosphorylated, so the activation fires; sA0 lacks it, so the site stays off.
		// Both agree with the table.
		InternalLinkModel activation = link(residue, effect, InternalLinkModel.ACTIVATION);
		assertEquals(0, level("sA"));
		assertEquals(0, level("sA0"));

		// bound B stops the activation
		link(site, activation, InternalLinkModel.INHIBITION);
		assertEquals(2, level("sA"));
		// an absolute activation needs nothing else
		link(site, effect, InternalLinkModel.ABSOLUTE_ACTIVATION);
		// sA has B bound, so the absolute activation fires despite the inhibition; sA0 has no B.
		assertEquals(0, level("sA"));
		assertEquals(0, level("sA0"));
	}

	@Test
	public void aResidueDrawnByHandGivesNoValue() {
		ResiduePlacer placer = new ResiduePlacer(canvasvc, ResidueModel.PHOSPHORYLATED);
		canvasvc.setPlacer(placer);
		ResidueModel drawn = placer.createResidueModel(0, 0, ResidueModel.PHOSPHORYLATED);
		// as a saved diagram loads it: no residue state
		placer.anchorToTheTarget(placer.createShape(drawn), null, true, 0.0, null, 0.0, 0.0);
		link(drawn, effect, InternalLinkModel.ACTIVATION);
		assertEquals(2, level("sA0"));
	}

	@Test
	public void thresholdOperatorComparesTheSumOfItsInputs() {
		OperatorModel om = threshold("1.5");
		link(residue, om, InternalLinkModel.ACTIVATION);
		link(site, om, InternalLinkModel.ACTIVATION);
		link(om, effect, InternalLinkModel.ACTIVATION);
		// sA: 1 + 1 > 1.5; sA0: 0 + 0
		assertEquals(0, level("sA"));
		assertEquals(0, level("sA0"));

		// Raising the bound to 2.5 leaves sA's sum of 2 short of it, so its catalysis is
		// contradicted.
		om.getValueModel().setName("2.5");
		assertEquals(2, level("sA"));
	}

	@Test
	public void aResidueNameWithAnAmpersandIsSavedAsWellFormedText() throws Exception {
		// The ampersand must come out as &amp; inside the name attribute.
		residue.getNameModel().setName("S10&P");
		Annotation annotation = new Annotation();
		annotation.createTemporaryDOMTree(tv, canvasvc);
		ListOfSpecies proteins = new ListOfSpecies(2, 4);
		proteins.append((Species) tv.getSBase());
		StringBuffer buf = new StringBuffer();
		// Writes the annotation of the listed protein species into buf.
		Annotation.updateAnnotation(buf, annotation, proteins);
		// as the saved model reads it back
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(buf.toString())));
		assertTrue(buf.toString().contains("name=\"S10&amp;P\""));
	}
}
