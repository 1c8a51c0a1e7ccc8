package jp.garsaza.sbml.autoLayout.y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.EditorFixture;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesShape;

import org.junit.Test;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.Species;

/**
 * Job 21 from the editor: an SBML file without the editor's layout (compartment nuc inside cell;
 * A, B, C, F in cell, D, E in nuc; A -> B -> C -> D -> E, F -> B) opened with File > Open, then
 * laid out from the Layout menu and undone.
 */
public class AutoLayoutJobTest {

	private static File writeModel() throws Exception {
		SBMLDocument d = new SBMLDocument(2, 4);
		Model m = d.createModel("nolayout");
		Compartment cell = m.createCompartment();
		cell.setId("cell");
		cell.setSize(1.0);
		// This gives the consistency warning that opensLaidOutAndLaysOutFromTheMenu closes.
		cell.setUnits("area");
		Compartment nuc = m.createCompartment();
		nuc.setId("nuc");
		// nuc lies within cell through its outside attribute.
		nuc.setOutside("cell");
		nuc.setSize(1.0);
		String[][] species = {{"A", "cell"}, {"B", "cell"}, {"C", "cell"}, {"F", "cell"}, {"D", "nuc"}, {"E", "nuc"}};
		for (int i = 0; i < species.length; i++) {
			Species s = m.createSpecies();
			s.setId(species[i][0]);
			s.setCompartment(species[i][1]);
			s.setInitialAmount(1.0);
		}
		String[][] reactions = {{"A", "B"}, {"B", "C"}, {"C", "D"}, {"D", "E"}, {"F", "B"}};
		for (int i = 0; i < reactions.length; i++) {
			Reaction r = m.createReaction();
			r.setId("r" + i);
			r.createReactant().setSpecies(reactions[i][0]);
			r.createProduct().setSpecies(reactions[i][1]);
		}
		File file = new File(Files.createTempDirectory("layout").toFile(), "nolayout.xml");
		new SBMLWriter().writeSBML(d, file.getPath());
		return file;
	}

	/**
	 * Maps each species id to its bounds. Every atom must be a SpeciesAlias, and two aliases of
	 * one species would share a key, so only the last is kept.
	 */
	private static Map frames(GStructure g) {
		Map m = new HashMap();
		for (Iterator it = g.getAtoms().iterator(); it.hasNext();) {
			Object a = it.next();
			m.put(((SpeciesAlias) a).getOriginalSpecies().getId(), ((GElement) a).getBounds());
		}
		return m;
	}

	private static Point2D centre(Map frames, String id) {
		Rectangle2D r = (Rectangle2D) frames.get(id);
		return new Point2D.Double(r.getCenterX(), r.getCenterY());
	}

	/** Layout menu item, OK in its option dialog, and the wait until the layout has run. */
	private static void layout(String title, String... item) throws Exception {
		String[] path = new String[item.length + 1];
		path[0] = "Layout";
		System.arraycopy(item, 0, path, 1, item.length);
		EditorFixture.menuLater(path);
		Window dialog = EditorFixture.waitWindow(title);
		EditorFixture.clickLater(dialog, "OK");
		// Waits up to 100 × 100 ms = 10 s for the dialog to close and no modal window to remain.
		// The loop does not fail on time-out.
		for (int i = 0; i < 100 && (dialog.isShowing() || EditorFixture.modal() != null); i++) {
			Thread.sleep(100);
		}
		EditorFixture.onEdt(() -> { });
	}

	/** Each compartment's name sits on the inner side of its bottom membrane. */
	private static void assertNamesOnBottom(GStructure g) {
		for (Iterator it = g.getContainers().iterator(); it.hasNext();) {
			ClosedCompartmentAlias c = (ClosedCompartmentAlias) it.next();
			Rectangle2D box = c.getBounds();
			Rectangle2D name = c.getCompartmentNameImage().getBounds();
			// The bottom edge of the name lies inside the box and less than 30 above the bottom
			// edge of the box.
			assertTrue(c.getCompartmentName() + " name at " + name + " in " + box,
					name.getMaxY() <= box.getMaxY() && name.getMaxY() > box.getMaxY() - 30);
		}
	}

	private static void assertApart(Map frames) {
		Object[] ids = frames.keySet().toArray();
		for (int i = 0; i < ids.length; i++) {
			for (int j = i + 1; j < ids.length; j++) {
				// intersects is strict, so frames that only touch at an edge pass.
				assertFalse(ids[i] + " on " + ids[j], ((Rectangle2D) frames.get(ids[i])).intersects((Rectangle2D) frames.get(ids[j])));
			}
		}
	}

	/** B -> nothing: the empty side, a degraded species of the root, is laid out outside cell; save and reopen keep it. */
	@Test
	public void reactionWithoutProductsOpensLaidOut() throws Exception {
		EditorFixture.start();
		SBMLDocument d = new SBMLDocument(2, 4);
		Model m = d.createModel("sink");
		Compartment cell = m.createCompartment();
		cell.setId("cell");
		cell.setSize(1.0);
		for (String id : new String[] {"A", "B"}) {
			Species s = m.createSpecies();
			s.setId(id);
			s.setCompartment("cell");
			s.setInitialAmount(1.0);
		}
		Reaction conv = m.createReaction();
		conv.setId("conv");
		conv.createReactant().setSpecies("A");
		conv.createProduct().setSpecies("B");
		Reaction decay = m.createReaction();
		decay.setId("decay");
		// There is no product, so the editor adds a third alias for the empty side.
		decay.createReactant().setSpecies("B");
		File dir = Files.createTempDirectory("sink").toFile();
		new SBMLWriter().writeSBML(d, new File(dir, "sink.xml").getPath());

		SBModelFrame frame = EditorFixture.open(new File(dir, "sink.xml"));
		GStructure g = frame.getSBModel().getGStructure();
		Map opened = frames(g);
		assertEquals(3, opened.size());
		assertApart(opened);
		// Assumes the empty side is the third atom, after A and B.
		SpeciesAlias empty = (SpeciesAlias) g.getAtoms().get(2);
		assertEquals("DEGRADED", ((MonoSpeciesProperty) ((SpeciesShape) empty.getGFramedShape()).getProperty()).getType());
		// Container 0 is cell, the only compartment.
		assertFalse(((GElement) g.getContainers().get(0)).getBounds().intersects(((GElement) empty).getBounds()));

		EditorFixture.saveAs(frame, new File(dir, "saved.xml"));
		// Map equality compares bounds exactly, so save and reopen must keep every coordinate.
		assertEquals(opened, frames(EditorFixture.open(new File(dir, "saved.xml")).getSBModel().getGStructure()));
	}

	@Test
	public void opensLaidOutAndLaysOutFromTheMenu() throws Exception {
		// Kept so that newFrame can tell the frame opened later from this one.
		SBModelFrame before = EditorFixture.start().getCurrentModel();
		EditorFixture.menuLater("File", "Open");
		EditorFixture.choose("Open", writeModel());
		// the units of cell do not fit its three dimensions: the editor says so and resets them
		EditorFixture.close("SBML Consistency", "OK");
		EditorFixture.close("Warning", "OK");
		SBModelFrame frame = EditorFixture.newFrame(before);
		assertEquals("nolayout", frame.getSBModel().getModel().getId());
		assertEquals("volume", frame.getSBModel().getModel().getCompartment("cell").getUnits());
		GStructure g = frame.getSBModel().getGStructure();

		// laid out on opening: no two species overlap, each compartment name sits on its bottom membrane
		Map opened = frames(g);
		assertEquals(6, opened.size());
		// Taken now for the undo check. The keys are the six species ids.
		Object[] ids = opened.keySet().toArray();
		assertApart(opened);
		assertEquals(2, g.getContainers().size());
		assertNamesOnBottom(g);

		// hierarchical: layers along the reactions, down the page; the document grows, the names follow
		layout("Hierarchical Layout", "Hierarchical");
		Map layered = frames(g);
		String[] chain = {"A", "B", "C", "D", "E"};
		for (int i = 1; i < chain.length; i++) {
			// y grows down the page, so a smaller y is higher.
			assertTrue(chain[i - 1] + " above " + chain[i], centre(layered, chain[i - 1]).getY() < centre(layered, chain[i]).getY());
		}
		assertTrue(centre(layered, "F").getY() < centre(layered, "B").getY());
		assertNamesOnBottom(g);

		// circular: the members of cell (its species and nuc) on one circle
		layout("Circular Layout", "Circular");
		Map circular = frames(g);
		Point2D a = centre(circular, "A");
		Point2D b = centre(circular, "B");
		Point2D c = centre(circular, "C");
		// Circumcentre (ux, uy) of A, B and C. For example, A(0,0), B(2,0) and C(0,2) give d = 8,
		// centre (1,1) and radius √2. d is 0 when the three lie on one line.
		double d = 2 * (a.getX() * (b.getY() - c.getY()) + b.getX() * (c.getY() - a.getY()) + c.getX() * (a.getY() - b.getY()));
		double ux = ((a.getX() * a.getX() + a.getY() * a.getY()) * (b.getY() - c.getY()) + (b.getX() * b.getX() + b.getY() * b.getY()) * (c.getY() - a.getY()) + (c.getX() * c.getX() + c.getY() * c.getY()) * (a.getY() - b.getY())) / d;
		double uy = ((a.getX() * a.getX() + a.getY() * a.getY()) * (c.getX() - b.getX()) + (b.getX() * b.getX() + b.getY() * b.getY()) * (a.getX() - c.getX()) + (c.getX() * c.getX() + c.getY() * c.getY()) * (b.getX() - a.getX())) / d;
		double radius = a.distance(ux, uy);
		// F must lie on the same circle, within 1.5.
		assertEquals(radius, centre(circular, "F").distance(ux, uy), 1.5);

		// undo puts every species back where the hierarchical layout had it
		EditorFixture.menu("Edit", "Undo");
		Map undone = frames(g);
		for (int i = 0; i < ids.length; i++) {
			Rectangle2D was = (Rectangle2D) layered.get(ids[i]);
			Rectangle2D is = (Rectangle2D) undone.get(ids[i]);
			// Positions must match within 0.5, and sizes are not compared.
			assertEquals(ids[i] + " x", was.getX(), is.getX(), 0.5);
			assertEquals(ids[i] + " y", was.getY(), is.getY(), 0.5);
		}

		// orthogonal edge router: species stay, every reaction line runs horizontally and vertically
		layout("Orthogonal Edge Router", "Edge Router", "Orthogonal");
		// Exact equality, because the router moves no species.
		assertEquals(undone, frames(g));
		// One link per reaction, five in all.
		assertEquals(5, g.getLinks().size());
		for (Iterator it = g.getLinks().iterator(); it.hasNext();) {
			ReactionLink link = (ReactionLink) it.next();
			GLinkedLine[] lines = ((GLinkedCreaseLine) link.getGLinkedShape()).getLines();
			assertNotNull(lines);
			for (int i = 0; i < lines.length; i++) {
				Point2D s = lines[i].getStartPoint();
				Point2D t = lines[i].getEndPoint();
				assertTrue(link.getName() + " segment " + s + " " + t,
						Math.abs(s.getX() - t.getX()) < 0.5 || Math.abs(s.getY() - t.getY()) < 0.5);
			}
		}

		// smart organic: no two species overlap
		layout("Smart Organic Layout", "Organic (Smart)");
		Map organic = frames(g);
		assertApart(organic);

		// incremental hierarchical: layers down the page, the species side by side keep their order (A and F feed B)
		layout("Incremental Hierarchical Layout", "Incremental Hierarchical");
		Map incremental = frames(g);
		// The left-to-right order of A and F must be the one the organic layout left.
		assertEquals(centre(organic, "A").getX() < centre(organic, "F").getX(), centre(incremental, "A").getX() < centre(incremental, "F").getX());
		assertTrue(centre(incremental, "A").getY() < centre(incremental, "B").getY());
		assertTrue(centre(incremental, "F").getY() < centre(incremental, "B").getY());

		// tree: nuc inside cell, and the centre of cell out of nuc (the diagram would take cell to be inside nuc)
		layout("Tree Layout", "Tree");
		// Index 0 is taken as cell and index 1 as nuc.
		Rectangle2D cell = ((GElement) g.getContainers().get(0)).getBounds();
		Rectangle2D nuc = ((GElement) g.getContainers().get(1)).getBounds();
		assertTrue(cell.contains(nuc));
		assertFalse(nuc.contains(cell.getCenterX(), cell.getCenterY()));
	}
}
