package jp.garsaza.celldesigner.blockDiagram.diagram;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;

import jp.garsaza.celldesigner.blockDiagram.actions.VerifyAction;
import jp.garsaza.celldesigner.blockDiagram.table.TableValues;

import org.junit.Before;
import org.junit.Test;

/**
 * The internal logic against the truth table: sA must catalyse re1 (residue r1 phosphorylated,
 * B bound), sA0 must not.
 */
public class InternalLogicTest {
	private TableValues tv;
	private CanvasVC canvasvc;
	private ResidueModel residue;
	private BindingSiteModel site;
	private EffectSiteModel effect;

	@Before
	public void setUp() {
		tv = BlockDiagramFixture.createTableValues();
		canvasvc = BlockDiagramFixture.open(tv, new Annotation(), new JButton());
		residue = (ResidueModel) BlockDiagramFixture.find(canvasvc, ResidueModel.class);
		site = (BindingSiteModel) BlockDiagramFixture.find(canvasvc, BindingSiteModel.class);
		effect = (EffectSiteModel) BlockDiagramFixture.find(canvasvc, EffectSiteModel.class);
	}

	private InternalLinkModel link(InternalOperationalModel start, InternalOperationalModel end, int type) {
		InternalLinkPlacer placer = new InternalLinkPlacer(canvasvc, type);
		canvasvc.setPlacer(placer);
		return (InternalLinkModel) placer.createLinkWhenLoaded(start, end, 0, 0, 0, 0);
	}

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
		new VerifyAction(canvasvc).actionPerformed(null);
		return tv.getTalbeColumnValue(speciesId).getProteinActivity("re1").getTableCellErrorLevel();
	}

	@Test
	public void verifyJudgesTheEffectSiteByItsIncomingLinks() {
		assertEquals("no link: sA does not catalyse", 2, level("sA"));
		assertEquals(0, level("sA0"));

		InternalLinkModel activation = link(residue, effect, InternalLinkModel.ACTIVATION);
		assertEquals(0, level("sA"));
		assertEquals(0, level("sA0"));

		// bound B stops the activation
		link(site, activation, InternalLinkModel.INHIBITION);
		assertEquals(2, level("sA"));
		// an absolute activation needs nothing else
		link(site, effect, InternalLinkModel.ABSOLUTE_ACTIVATION);
		assertEquals(0, level("sA"));
		assertEquals(0, level("sA0"));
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

		om.getValueModel().setName("2.5");
		assertEquals(2, level("sA"));
	}
}
