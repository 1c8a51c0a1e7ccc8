package jp.garsaza.sbml.autoLayout.y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import jp.garsaza.sbml.autoLayout.AutoLayoutResult;
import jp.garsaza.sbml.autoLayout.y.LayoutGraph.Node;

import org.junit.Test;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.Species;

/**
 * The rules of the layouts, on a model of five species in one compartment: A -> B (modified by
 * E) and B -> C + D. Species bounds come back in the model's order A, B, C, D, E.
 */
public class LayoutRulesTest {

	static {
		System.loadLibrary("sbmlj");
	}

	private SBMLDocument document = new SBMLDocument(2, 4);

	private Model createModel() {
		Model m = document.createModel();
		m.createCompartment().setId("cell");
		String[] ids = {"A", "B", "C", "D", "E"};
		for (int i = 0; i < ids.length; i++) {
			Species s = m.createSpecies();
			s.setId(ids[i]);
			s.setCompartment("cell");
		}
		Reaction r1 = m.createReaction();
		r1.setId("r1");
		r1.createReactant().setSpecies("A");
		r1.createProduct().setSpecies("B");
		r1.createModifier().setSpecies("E");
		Reaction r2 = m.createReaction();
		r2.setId("r2");
		r2.createReactant().setSpecies("B");
		r2.createProduct().setSpecies("C");
		r2.createProduct().setSpecies("D");
		return m;
	}

	private static Point2D.Double center(AutoLayoutResult result, int species) {
		Rectangle2D r = (Rectangle2D) result.getSpeciesBounds().get(species);
		return new Point2D.Double(r.getCenterX(), r.getCenterY());
	}

	@Test
	public void circularPutsSpeciesOnOneCircleInsideTheirCompartment() throws Exception {
		AutoLayoutResult result = LayoutGraph.layoutModel(createModel(), new CircularPlacer(30.0));
		Point2D.Double a = center(result, 0), b = center(result, 1), c = center(result, 2);
		// centre of the circle through a, b and c
		double d = 2.0 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
		double ux = ((a.x * a.x + a.y * a.y) * (b.y - c.y) + (b.x * b.x + b.y * b.y) * (c.y - a.y) + (c.x * c.x + c.y * c.y) * (a.y - b.y)) / d;
		double uy = ((a.x * a.x + a.y * a.y) * (c.x - b.x) + (b.x * b.x + b.y * b.y) * (a.x - c.x) + (c.x * c.x + c.y * c.y) * (b.x - a.x)) / d;
		double radius = a.distance(ux, uy);
		Rectangle2D cell = (Rectangle2D) result.getCompartmentBounds().get(0);
		for (int i = 0; i < 5; i++) {
			assertEquals(radius, center(result, i).distance(ux, uy), 1e-6);
			assertTrue(cell.contains((Rectangle2D) result.getSpeciesBounds().get(i)));
		}
	}

	@Test
	public void hierarchicPutsProductsBelowReactantsAndModifiers() throws Exception {
		AutoLayoutResult result = LayoutGraph.layoutModel(createModel(), new LayeredPlacer(LayeredPlacer.HIERARCHIC, 30.0, 60.0));
		int[][] sourceToProduct = {{0, 1}, {4, 1}, {1, 2}, {1, 3}};
		for (int i = 0; i < sourceToProduct.length; i++) {
			assertTrue(center(result, sourceToProduct[i][0]).y < center(result, sourceToProduct[i][1]).y);
		}
	}

	@Test
	public void smartOrganicSeparatesAllBoxes() throws Exception {
		AutoLayoutResult result = LayoutGraph.layoutModel(createModel(), new OrganicPlacer(80.0, 300, 10.0));
		List bounds = result.getSpeciesBounds();
		for (int i = 0; i < bounds.size(); i++) {
			for (int j = i + 1; j < bounds.size(); j++) {
				assertFalse(((Rectangle2D) bounds.get(i)).intersects((Rectangle2D) bounds.get(j)));
			}
		}
	}

	@Test
	public void aCompartmentsCentreStaysOutOfTheCompartmentsItHolds() throws Exception {
		// the diagram takes a compartment whose centre lies in another to be inside that one
		Model m = document.createModel();
		m.createCompartment().setId("cell");
		Compartment nucleus = m.createCompartment();
		nucleus.setId("nucleus");
		nucleus.setOutside("cell");
		Species a = m.createSpecies();
		a.setId("A");
		a.setCompartment("cell");
		Species d = m.createSpecies();
		d.setId("D");
		d.setCompartment("nucleus");
		Reaction r = m.createReaction();
		r.createReactant().setSpecies("A");
		r.createProduct().setSpecies("D");
		AutoLayoutResult result = LayoutGraph.layoutModel(m, new LayeredPlacer(LayeredPlacer.TREE, 30.0, 60.0));
		Rectangle2D cell = (Rectangle2D) result.getCompartmentBounds().get(0);
		Rectangle2D inner = (Rectangle2D) result.getCompartmentBounds().get(1);
		assertTrue(cell.contains(inner));
		assertFalse(inner.contains(cell.getCenterX(), cell.getCenterY()));
	}

	@Test
	public void incrementalHierarchicKeepsTheOrderOfPlacedNodes() {
		// top -> left and top -> right; left starts right of right
		Node top = new Node("top", null, 80, 24, false);
		Node left = new Node("left", null, 80, 24, false);
		Node right = new Node("right", null, 80, 24, false);
		top.setBounds(new Rectangle2D.Double(0, 0, 80, 24));
		left.setBounds(new Rectangle2D.Double(500, 100, 80, 24));
		right.setBounds(new Rectangle2D.Double(100, 100, 80, 24));
		List nodes = new ArrayList();
		nodes.add(top);
		nodes.add(left);
		nodes.add(right);
		List edges = new ArrayList();
		edges.add(new LayoutGraph.Edge(top, left));
		edges.add(new LayoutGraph.Edge(top, right));
		new LayeredPlacer(LayeredPlacer.INCREMENTAL, 30.0, 60.0).place(nodes, edges);
		assertTrue(right.x < left.x);
		assertEquals(left.y, right.y, 1e-9);
		assertTrue(top.y < left.y);
	}

	@Test
	public void orthogonalRoutesHaveOnlyHorizontalAndVerticalSegments() {
		Point2D s = new Point2D.Double(0, 0);
		Point2D t = new Point2D.Double(200, 70);
		Point2D[] bends = EdgeRouting.orthogonal(s, t, 10.0);
		List path = new ArrayList();
		path.add(s);
		for (int i = 0; i < bends.length; i++) {
			path.add(bends[i]);
		}
		path.add(t);
		assertTrue(bends.length > 0);
		for (int i = 1; i < path.size(); i++) {
			Point2D p = (Point2D) path.get(i - 1);
			Point2D q = (Point2D) path.get(i);
			assertTrue(p.getX() == q.getX() || p.getY() == q.getY());
		}
	}
}
