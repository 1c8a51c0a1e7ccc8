package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;

import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinInstanceState;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinState;
import jp.garsaza.celldesigner.blockDiagram.table.ResidueState;
import jp.garsaza.celldesigner.blockDiagram.table.TableColumnValue;
import jp.garsaza.celldesigner.blockDiagram.table.TableValues;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.celldesigner.sbmlExtension.Protein;

import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

/**
 * The truth table of protein A (id prA): species sA is A phosphorylated at residue r1, bound to
 * B, and catalyses reaction re1; species sA0 is A unmodified, with no part in re1.
 */
public class BlockDiagramFixture {
	public static final String PROTEIN_ID = "prA";

	static {
		System.loadLibrary("sbmlj");
	}

	public static TableValues createTableValues() {
		Protein a = new Protein();
		a.setId(PROTEIN_ID);
		a.setName("A");
		Protein b = new Protein();
		b.setId("prB");
		b.setName("B");
		ModificationResidue r1 = new ModificationResidue();
		r1.setId("r1");
		r1.setName("S10");
		Reaction re1 = new Reaction(2, 4);
		re1.setId("re1");

		Species sA = new Species(2, 4);
		sA.setId("sA");
		ProteinState psA = new ProteinState(a);
		ProteinInstanceState pis = new ProteinInstanceState(a, 1);
		pis.addResidueState(new ResidueState(PROTEIN_ID, r1, new Modification("r1", "phosphorylated")));
		psA.addProteinInstanceState(pis);
		ProteinState psB = new ProteinState(b);
		psB.addProteinInstanceState(new ProteinInstanceState(b, 1));
		TableColumnValue tcvA = new TableColumnValue(sA);
		tcvA.addProteinState(psA);
		tcvA.addProteinState(psB);
		tcvA.addProteinActivity("sA", re1, "CATALYSIS", new TreeSet(), new TreeSet());

		Species sA0 = new Species(2, 4);
		sA0.setId("sA0");
		ProteinState psA0 = new ProteinState(a);
		psA0.addProteinInstanceState(new ProteinInstanceState(a, 1));
		TableColumnValue tcvA0 = new TableColumnValue(sA0);
		tcvA0.addProteinState(psA0);
		tcvA0.addEmptyProteinActivity("sA0", re1);

		TableValues tv = new TableValues(a);
		tv.addTableColumnValue(tcvA);
		tv.addTableColumnValue(tcvA0);
		tv.setMtvMapByMpset(new TreeMap());
		return tv;
	}

	/**
	 * Opens the diagram as BlockDiagramDialog does.
	 */
	public static CanvasVC open(TableValues tv, Annotation annotation, JButton applyButton) {
		CanvasVC canvasvc = new CanvasVC();
		canvasvc.initializevc(new CanvasModel(tv), annotation, applyButton);
		return canvasvc;
	}

	public static ShapeModelImpl find(CanvasVC canvasvc, Class clazz) {
		Iterator it = ((CanvasModel) canvasvc.getModel()).getShapesIterator();
		while (it.hasNext()) {
			Object shape = it.next();
			if (clazz.isInstance(shape)) {
				return (ShapeModelImpl) shape;
			}
		}
		return null;
	}
}
