package jp.garsaza.sbml.autoLayout.y;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jp.caldatra.graphics.draw.GContainerTarget;
import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GLinkConnectSchemeOwner;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.sbml.autoLayout.AutoLayoutResult;
import jp.garsaza.sbml.autoLayout.y.LayoutGraph.Node;
import jp.garsaza.sbml.autoLayout.y.event.ReactionLinkForUndo;
import jp.garsaza.sbml.autoLayout.y.runtime.IProgressMonitor;

/**
 * Lays out the diagram of a GStructure: its species aliases (complexes with what they hold) are
 * the nodes, its rectangular compartment aliases the groups, and its reaction lines give the
 * edges, from every species a line starts at (through branches and logic gates) to every species
 * it ends at. After the placement every reaction line is drawn again: straight, or of horizontal
 * and vertical segments, with the mid point of a three armed line and the head of a logic gate
 * half way between its sources and its destinations.
 */
class StructureLayout {

	private static final int STEPS = 4;

	private GStructure structure;

	private IProgressMonitor monitor;

	/**
	 * Keyed by identity, so two elements that compare equal still get their own nodes.
	 */
	private Map nodeOf = new IdentityHashMap();

	StructureLayout(GStructure structure, IProgressMonitor monitor) {
		this.structure = structure;
		this.monitor = monitor;
	}

	/**
	 * @param placer null to leave the nodes where they are
	 * @throws InterruptedException when the monitor was cancelled before anything changed
	 */
	AutoLayoutResult run(Placer placer, int routing, double distance) throws InterruptedException {
		if (monitor != null) {
			monitor.beginTask("Layout", STEPS);
		}
		LayoutGraph graph = new LayoutGraph();
		List containers = (structure.getContainers() != null) ? structure.getContainers() : new Vector();
		for (int i = 0; i < containers.size(); i++) {
			Object e = containers.get(i);
			// Only framed compartment aliases become groups; the others neither move nor hold
			// nodes.
			if (e instanceof CompartmentAlias && e instanceof GFramed) {
				addNode(graph, e, true);
			}
		}
		List atoms = new ArrayList();
		if (structure.getAtoms() != null) {
			atoms.addAll(structure.getAtoms());
		}
		if (structure.getContainableAtoms() != null) {
			atoms.addAll(structure.getContainableAtoms());
		}
		for (int i = 0; i < atoms.size(); i++) {
			Object e = atoms.get(i);
			// Species inside a complex get no node of their own and reach the complex's node
			// through nodeFor; atoms and containable atoms may list the same species twice.
			if (e instanceof SpeciesAlias && e instanceof GFramed && !((SpeciesAlias) e).isIncludedInComplex()
					&& !nodeOf.containsKey(e)) {
				addNode(graph, e, false);
			}
		}
		// Parents are set once every node exists; a container that is no group node leaves the
		// node at top level.
		for (int i = 0; i < graph.getNodes().size(); i++) {
			Node n = (Node) graph.getNodes().get(i);
			if (n.ref instanceof GContainerTarget) {
				Node holder = (Node) nodeOf.get(((GContainerTarget) n.ref).getContainer());
				graph.setParent(n, (holder != null && holder.group) ? holder : null);
			}
		}
		List links = new ArrayList();
		List all = (structure.getLinks() != null) ? structure.getLinks() : new Vector();
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i) instanceof ReactionLink) {
				ReactionLink l = (ReactionLink) all.get(i);
				links.add(l);
				Set sources = ends(l, true);
				Set targets = ends(l, false);
				for (Iterator s = sources.iterator(); s.hasNext();) {
					// Every source is joined to every target: 2 sources and 3 destinations give 6
					// edges.
					Node sn = nodeFor(s.next());
					for (Iterator t = targets.iterator(); t.hasNext();) {
						graph.addEdge(sn, nodeFor(t.next()));
					}
				}
			}
		}
		// Cancelling is checked only here and after placement, while the diagram is still
		// untouched.
		step();

		AutoLayoutResult result = new AutoLayoutResult();
		if (placer != null) {
			graph.layout(placer);
			for (int i = 0; i < graph.getNodes().size(); i++) {
				Node n = (Node) graph.getNodes().get(i);
				// The result keeps the old frame and the new bounds of each node, in the same
				// order.
				result.setEvent(n.ref, frameBounds(n.ref), n.getBounds());
			}
		}
		step();

		// from here on the diagram changes, so the layout is no longer stopped
		List undos = new ArrayList();
		for (int i = 0; i < links.size(); i++) {
			ReactionLink l = (ReactionLink) links.get(i);
			ReactionLinkForUndo undo = new ReactionLinkForUndo(l);
			// The old crease points are removed before anything moves and kept for the undo.
			undo.setOldCreasePoint(removeCreasePoints(l));
			undos.add(undo);
		}
		Vector elements = result.getElements();
		// Without a placer the document keeps the present drawing area.
		Dimension size = (placer != null) ? graph.getDocumentSize() : currentSize();
		for (int i = 0; i < elements.size(); i++) {
			// as the undo of a layout does, compartments keep their names within the new document
			if (elements.get(i) instanceof ClosedCompartmentAlias) {
				((ClosedCompartmentAlias) elements.get(i)).setMaxArea(size);
			}
			// getNext() runs parallel to getElements(), so index i holds the new bounds of element
			// i.
			structure.setElementBounds((GElement) elements.get(i), (Rectangle2D) result.getNext().get(i));
		}
		for (int i = 0; i < elements.size(); i++) {
			GElement e = (GElement) elements.get(i);
			if (e instanceof GContainerTarget) {
				structure.setContainerTargetInnerPoint((GContainerTarget) e);
			}
			structure.reset(e);
		}
		// Line ends must follow the moved boxes before the centres are computed from them.
		structure.updateLinks();
		for (int i = 0; i < links.size(); i++) {
			placeCentre((ReactionLink) links.get(i));
		}
		// Again, so the lines start from the moved mid points and gate heads.
		structure.updateLinks();
		if (monitor != null) {
			monitor.worked(1);
		}

		List obstacles = new ArrayList();
		for (Iterator it = nodeOf.keySet().iterator(); it.hasNext();) {
			Object e = it.next();
			if (e instanceof SpeciesAlias) {
				// Read after the move, so lines are routed around the new positions; compartments
				// are no obstacles because lines run inside them.
				obstacles.add(frameBounds(e));
			}
		}
		for (int i = 0; i < undos.size(); i++) {
			ReactionLinkForUndo undo = (ReactionLinkForUndo) undos.get(i);
			undo.setNewCreasePoint(route(undo.getReactionLink(), routing, distance, obstacles));
			undo.getReactionLink().update();
		}
		structure.updateLinks();
		for (int i = 0; i < undos.size(); i++) {
			ReactionLinkForUndo undo = (ReactionLinkForUndo) undos.get(i);
			// Recorded only after the last updateLinks, so the undo holds the final lines.
			undo.recordNewState();
			result.addReaction(undo);
		}
		result.setDocumentSize(size);
		if (monitor != null) {
			monitor.worked(1);
		}
		return result;
	}

	private void step() throws InterruptedException {
		if (monitor != null) {
			if (monitor.isCanceled()) {
				throw new InterruptedException("Layout was cancelled.");
			}
			monitor.worked(1);
		}
	}

	private void addNode(LayoutGraph graph, Object e, boolean group) {
		Rectangle2D.Double r = frameBounds(e);
		// Bounds start as the frame, so the placer and the result see the present position.
		Node n = new Node("", e, r.width, r.height, group);
		n.setBounds(r);
		graph.addNode(n, null);
		nodeOf.put(e, n);
	}

	private static Rectangle2D.Double frameBounds(Object e) {
		GFramed f = (GFramed) e;
		Point2D.Double p = f.getFramePosition();
		Point2D.Double s = f.getFrameSize();
		return new Rectangle2D.Double(p.x, p.y, s.x, s.y);
	}

	/**
	 * The node of the element, or of what holds it (the complex of a species inside one).
	 */
	private Node nodeFor(Object e) {
		// The depth limit ends the search on a container chain that loops or runs deep.
		for (int depth = 0; e != null && depth < 8; depth++) {
			Node n = (Node) nodeOf.get(e);
			if (n != null) {
				return n;
			}
			e = (e instanceof GContainerTarget) ? ((GContainerTarget) e).getContainer() : null;
		}
		return null;
	}

	/**
	 * What the line starts at (sources true) or ends at. A line ending at another reaction line
	 * (a branch or modification) stands for that line's sources or destinations alike.
	 */
	private Set ends(ReactionLink l, boolean sources) {
		Set out = new LinkedHashSet();
		collectEnds(l, sources, out, 0);
		return out;
	}

	private void collectEnds(ReactionLink l, boolean sources, Set out, int depth) {
		// The depth limit stops lines that refer to each other from recursing without end.
		if (depth > 8) {
			return;
		}
		// A logic gate line takes the sources of its gate instead of its own.
		Vector v = sources ? (l.isBaseLinkGate() ? l.getBaseLinkGateSource() : l.getSources()) : l.getDistinations();
		for (int i = 0; i < v.size(); i++) {
			Object e = v.get(i);
			// A crease point owned by a connect scheme owner stands for that owner's reaction
			// line, whose ends are then followed.
			if (e instanceof GCreasePoint && ((GCreasePoint) e).getOwner() instanceof GLinkConnectSchemeOwner) {
				e = ((GLinkConnectSchemeOwner) ((GCreasePoint) e).getOwner()).getReactionLink(structure);
			}
			if (e instanceof ReactionLink) {
				collectEnds((ReactionLink) e, sources, out, depth + 1);
			} else if (e != null) {
				out.add(e);
			}
		}
	}

	private List removeCreasePoints(ReactionLink l) {
		GLinkedShape shape = l.getGLinkedShape();
		if (shape instanceof GLinkedLineComplex3) {
			return ((GLinkedLineComplex3) shape).removeCreasePoint(structure);
		}
		if (shape instanceof GLogicGate) {
			return ((GLogicGate) shape).getRealLine().removeCreasePoint(structure);
		}
		if (shape instanceof GLinkedCreaseLine) {
			return ((GLinkedCreaseLine) shape).removeCreasePoint(structure);
		}
		return new ArrayList();
	}

	/**
	 * Puts the mid point of a three armed line, or the head of a logic gate, half way between the
	 * middle of its sources and the middle of its destinations.
	 */
	private void placeCentre(ReactionLink l) {
		GLinkedShape shape = l.getGLinkedShape();
		if (!(shape instanceof GLinkedLineComplex3) && !(shape instanceof GLogicGate)) {
			return;
		}
		Point2D.Double s = middle(ends(l, true));
		Point2D.Double t = middle(ends(l, false));
		// A side with no end that maps to a node leaves the centre where it was.
		if (s == null || t == null) {
			return;
		}
		Point2D.Double p = new Point2D.Double((s.x + t.x) / 2.0, (s.y + t.y) / 2.0);
		if (shape instanceof GLinkedLineComplex3) {
			((GLinkedLineComplex3) shape).setMidCreasePoint(p.x, p.y);
		} else {
			structure.setGateHeadPosition((GLogicGate) shape, p);
		}
	}

	private Point2D.Double middle(Set elements) {
		double x = 0.0;
		double y = 0.0;
		int count = 0;
		for (Iterator it = elements.iterator(); it.hasNext();) {
			Node n = nodeFor(it.next());
			if (n != null) {
				Rectangle2D.Double r = frameBounds(n.ref);
				x += r.getCenterX();
				y += r.getCenterY();
				count++;
			}
		}
		// Null when no element maps to a node.
		return (count > 0) ? new Point2D.Double(x / count, y / count) : null;
	}

	/**
	 * Sets the connect policy and new crease points of every crease line of the reaction line;
	 * returns the structure's undo records of the points added.
	 */
	private List route(ReactionLink l, int routing, double distance, List obstacles) {
		GLinkedShape shape = l.getGLinkedShape();
		List lines = new ArrayList();
		if (shape instanceof GLinkedLineComplex3) {
			GLinkedLine[] arms = ((GLinkedLineComplex3) shape).getLines();
			for (int i = 0; i < arms.length; i++) {
				if (arms[i] instanceof GLinkedCreaseLine) {
					lines.add(arms[i]);
				}
			}
		} else if (shape instanceof GLogicGate) {
			lines.add(((GLogicGate) shape).getRealLine());
		} else if (shape instanceof GLinkedCreaseLine) {
			lines.add(shape);
		}
		// The policy is set on the whole shape and on each crease line alike.
		int policy = (routing == YAutoLayout.ORTHOGONAL) ? GLinkedLine.CONNECT_POLICY_SQUARE : GLinkedLine.CONNECT_POLICY_DIRECT;
		if (shape instanceof GLinkConnectSchemeOwner) {
			((GLinkConnectSchemeOwner) shape).setConnectPolicy(policy);
		}
		List added = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			GLinkedCreaseLine line = (GLinkedCreaseLine) lines.get(i);
			line.setConnectPolicy(policy);
			Point2D s = line.getStartPoint();
			Point2D t = line.getEndPoint();
			// A line lacking an end gets no crease points and keeps its old line directions.
			if (s == null || t == null) {
				continue;
			}
			Point2D[] points = (routing == YAutoLayout.ORTHOGONAL) ? EdgeRouting.orthogonal(s, t, distance)
					: EdgeRouting.straight(s, t, obstacles, distance);
			if (points.length > 0) {
				added.addAll(line.addCreasePoint(points, structure));
			}
			line.initLinesDirection();
		}
		// the process node goes on the middle segment
		if (shape instanceof StateTransition && !added.isEmpty()) {
			((StateTransition) shape).setRectangleIndex(added.size() / 2);
		}
		return added;
	}

	/** The present drawing area, at least the default document size. */
	private Dimension currentSize() {
		Rectangle2D area = structure.getMaxDrawSize();
		double w = (area != null) ? area.getWidth() : 0.0;
		double h = (area != null) ? area.getHeight() : 0.0;
		return LayoutGraph.documentSize(w, h);
	}
}
