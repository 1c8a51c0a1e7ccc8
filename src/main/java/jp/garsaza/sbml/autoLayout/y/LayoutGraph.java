package jp.garsaza.sbml.autoLayout.y;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.garsaza.sbml.autoLayout.AutoLayout;
import jp.garsaza.sbml.autoLayout.AutoLayoutResult;
import jp.garsaza.sbml.autoLayout.DummyAlias;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;

/**
 * The graph a layout module works on: species (or species aliases) are nodes, compartments are
 * groups holding them, and each reactant and modifier of a reaction has one directed edge to each
 * product of that reaction.
 * <p>
 * Groups are laid out from the innermost out: a placer arranges the members of one group, the
 * group takes the size of what it holds, and is then one node among the members of its parent.
 * An edge between members of different groups counts, at each level, between the two members
 * that hold its ends.
 */
public class LayoutGraph {

    /** Room kept between a compartment's border and what it holds. */
    public static final double PADDING = 30.0;

    /** Extra room under the contents of a compartment for its name. */
    public static final double NAME_SPACE = 20.0;

    /** One species, compartment or the invisible root. x and y are its centre. */
    public static class Node {
        public String id;
        /** The alias or other element the node stands for, or null. */
        public Object ref;
        public double x;
        public double y;
        public double w;
        public double h;
        /** True when x and y hold a position the node already had before the layout. */
        public boolean placed = false;
        public boolean group = false;
        public Node parent = null;
        public List children = new ArrayList();
        /** Scratch index for the placers. */
        int index;

        public Node(String id, Object ref, double w, double h, boolean group) {
            this.id = id;
            this.ref = ref;
            this.w = w;
            this.h = h;
            this.group = group;
        }

        public Rectangle2D.Double getBounds() {
            return new Rectangle2D.Double(x - w / 2.0, y - h / 2.0, w, h);
        }

        /** Places the node by its box; the node counts as placed. */
        public void setBounds(Rectangle2D r) {
            w = r.getWidth();
            h = r.getHeight();
            x = r.getCenterX();
            y = r.getCenterY();
            placed = true;
        }
    }

    /** Directed edge, from a reactant or modifier to a product. */
    public static class Edge {
        public Node source;
        public Node target;

        public Edge(Node source, Node target) {
            this.source = source;
            this.target = target;
        }
    }

    /**
     * The root is a group outside the nodes list; the id "default" maps to it.
     */
    private Node root = new Node("default", null, 0.0, 0.0, true);

    /** Every node but the root, in the order they were added. */
    private List nodes = new ArrayList();

    private List edges = new ArrayList();

    /**
     * The key is the ordered pair of node objects; Node does not override equals, so a pair
     * matches only the same two nodes, and the reverse direction is a separate edge.
     */
    private Set edgeKeys = new HashSet();

    public List getNodes() {
        return nodes;
    }

    /**
     * Adds a node under the given group (the root when null).
     */
    public Node addNode(Node node, Node group) {
        nodes.add(node);
        setParent(node, group);
        return node;
    }

    /**
     * Moves the node under the group. A group that would end up inside itself goes under the root
     * instead.
     */
    public void setParent(Node node, Node group) {
        if (group == null) {
            group = root;
        }
        // Walks up from the group; if the node is the group or one of its ancestors, the move
        // would make a cycle.
        for (Node g = group; g != null; g = g.parent) {
            if (g == node) {
                group = root;
                break;
            }
        }
        // Taken out of its old group first, so a node is in exactly one children list.
        if (node.parent != null) {
            node.parent.children.remove(node);
        }
        node.parent = group;
        group.children.add(node);
    }

    /**
     * Adds the edge unless it joins a node to itself or is already there.
     */
    public void addEdge(Node source, Node target) {
        // Null ends come from species lookups in fromModel that found nothing; such edges are
        // dropped.
        if (source == null || target == null || source == target) {
            return;
        }
        List key = new ArrayList(2);
        key.add(source);
        key.add(target);
        if (edgeKeys.add(key)) {
            edges.add(new Edge(source, target));
        }
    }

    // -------------------------------------------------
    //      layout
    // -------------------------------------------------

    /**
     * Lays out every group with the placer, innermost first, then gives all nodes absolute
     * centres. The root's top left corner is the origin and its contents start a margin away.
     */
    public void layout(Placer placer) {
        // layoutGroup leaves positions relative to each group's top left; centring the root on its
        // own size puts its top left at (0, 0) before toAbsolute adds the offsets.
        layoutGroup(root, placer);
        root.x = root.w / 2.0;
        root.y = root.h / 2.0;
        toAbsolute(root);
    }

    /**
     * After this the members' x and y are relative to the group's top left corner, and the
     * group's w and h are set.
     */
    private void layoutGroup(Node group, Placer placer) {
        List members = group.children;
        // Inner groups first, so their w and h are known before this level is placed.
        for (int i = 0; i < members.size(); i++) {
            Node m = (Node) members.get(i);
            if (m.group) {
                layoutGroup(m, placer);
            }
        }
        // The root keeps AutoLayout.MARGIN all round; a compartment keeps PADDING and adds
        // NAME_SPACE at the bottom.
        double pad = (group == root) ? AutoLayout.MARGIN : PADDING;
        double bottom = (group == root) ? pad : pad + NAME_SPACE;
        if (members.isEmpty()) {
            // An empty group gets the default size: the document size for the root, the
            // compartment size otherwise.
            group.w = (group == root) ? AutoLayout.D_SIZE.x : DummyAlias.C_SIZE.x;
            group.h = (group == root) ? AutoLayout.D_SIZE.y : DummyAlias.C_SIZE.y;
            return;
        }
        placer.place(members, levelEdges(group));
        // the diagram takes an alias whose centre lies in a compartment to be inside it, so
        // nothing may overlap a compartment
        OrganicPlacer.removeOverlaps(members, 0.0, true);

        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (int i = 0; i < members.size(); i++) {
            Node m = (Node) members.get(i);
            minX = Math.min(minX, m.x - m.w / 2.0);
            minY = Math.min(minY, m.y - m.h / 2.0);
            maxX = Math.max(maxX, m.x + m.w / 2.0);
            maxY = Math.max(maxY, m.y + m.h / 2.0);
        }
        // Members spanning 100 by 50 in a compartment give 160 by 130: 30 on three sides and 30 +
        // 20 at the bottom.
        double w = maxX - minX + 2.0 * pad;
        double h = maxY - minY + pad + bottom;
        double minW = (group == root) ? 0.0 : DummyAlias.C_SIZE.x;
        double minH = (group == root) ? 0.0 : DummyAlias.C_SIZE.y;
        // contents smaller than the least size of a compartment sit in its middle
        double ox = pad - minX + Math.max(0.0, minW - w) / 2.0;
        double oy = pad - minY + Math.max(0.0, minH - h) / 2.0;
        for (int i = 0; i < members.size(); i++) {
            Node m = (Node) members.get(i);
            m.x += ox;
            m.y += oy;
        }
        group.w = Math.max(w, minW);
        group.h = Math.max(h, minH);
        if (group != root) {
            // Only compartments; the root's centre is not checked.
            keepCentreOutOfMembers(group);
        }
    }

    /**
     * Widens or heightens the group on the side that needs least until its centre lies in none
     * of the compartments it holds; else the diagram would take the group to be inside that
     * compartment.
     */
    private static void keepCentreOutOfMembers(Node group) {
        // At most one pass per member plus one, so the loop ends even if moving the centre out of
        // one compartment brings it into another.
        for (int pass = 0; pass < group.children.size() + 1; pass++) {
            Node inner = null;
            for (int i = 0; i < group.children.size() && inner == null; i++) {
                Node m = (Node) group.children.get(i);
                if (m.group && m.getBounds().contains(group.w / 2.0, group.h / 2.0)) {
                    inner = m;
                }
            }
            if (inner == null) {
                return;
            }
            Rectangle2D.Double r = inner.getBounds();
            // Growing by twice the distance plus 2 moves the centre half that, to 1 past the inner
            // edge. Centre at 100 and inner right edge at 110: grow 22, centre 111.
            double right = 2.0 * (r.getMaxX() - group.w / 2.0) + 2.0;
            double bottom = 2.0 * (r.getMaxY() - group.h / 2.0) + 2.0;
            double left = 2.0 * (group.w / 2.0 - r.getMinX()) + 2.0;
            double top = 2.0 * (group.h / 2.0 - r.getMinY()) + 2.0;
            // right, bottom, left, top; growing on the left or top moves the members
            double[] grow = {right, bottom, left, top};
            int side = 0;
            for (int k = 1; k < grow.length; k++) {
                if (grow[k] < grow[side]) {
                    side = k;
                }
            }
            // Growing on the left or top shifts every member by the growth, so the new room lies
            // on that side.
            double dx = (side == 2) ? left : 0.0;
            double dy = (side == 3) ? top : 0.0;
            if (side == 0 || side == 2) {
                group.w += grow[side];
            } else {
                group.h += grow[side];
            }
            for (int i = 0; i < group.children.size(); i++) {
                Node m = (Node) group.children.get(i);
                m.x += dx;
                m.y += dy;
            }
        }
    }

    private void toAbsolute(Node group) {
        // Members are relative to this top left corner; a child group is shifted before its own
        // members are handled, so its x and y are absolute by then.
        double left = group.x - group.w / 2.0;
        double top = group.y - group.h / 2.0;
        for (int i = 0; i < group.children.size(); i++) {
            Node m = (Node) group.children.get(i);
            m.x += left;
            m.y += top;
            if (m.group) {
                toAbsolute(m);
            }
        }
    }

    /**
     * The edges among the members of the group: each end is replaced by the member holding it;
     * edges inside one member, or leaving the group, are left out.
     */
    List levelEdges(Node group) {
        List result = new ArrayList();
        Set keys = new HashSet();
        for (int i = 0; i < edges.size(); i++) {
            Edge e = (Edge) edges.get(i);
            Node s = memberHolding(group, e.source);
            Node t = memberHolding(group, e.target);
            // A null end lies outside the group; equal ends lie inside one member.
            if (s == null || t == null || s == t) {
                continue;
            }
            List key = new ArrayList(2);
            key.add(s);
            key.add(t);
            // Different edges can map to the same pair of members; each pair is kept once.
            if (keys.add(key)) {
                result.add(new Edge(s, t));
            }
        }
        return result;
    }

    private static Node memberHolding(Node group, Node n) {
        // Climbs to the ancestor directly under the group; null when n is not inside the group.
        while (n != null && n.parent != group) {
            n = n.parent;
        }
        return n;
    }

    // -------------------------------------------------
    //      helpers for the placers
    // -------------------------------------------------

    /**
     * Numbers the nodes by their place in the list and returns, for each, the indices of its
     * neighbours, in either direction.
     */
    static List[] neighbours(List nodes, List edges) {
        List[] adj = new List[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            ((Node) nodes.get(i)).index = i;
            adj[i] = new ArrayList();
        }
        // Indices are set in the loop above before any edge is read; both ends must be in the
        // list.
        for (int i = 0; i < edges.size(); i++) {
            Edge e = (Edge) edges.get(i);
            adj[e.source.index].add(new Integer(e.target.index));
            adj[e.target.index].add(new Integer(e.source.index));
        }
        return adj;
    }

    /**
     * The nodes in depth-first order, one connected part after another, each started from its
     * node with most neighbours; neighbours therefore come close together in the order.
     */
    static List traversalOrder(List nodes, List edges) {
        List[] adj = neighbours(nodes, edges);
        int n = nodes.size();
        boolean[] seen = new boolean[n];
        List order = new ArrayList();
        while (order.size() < n) {
            int start = -1;
            for (int i = 0; i < n; i++) {
                // Strict > keeps the lowest index among nodes with equally many neighbours.
                if (!seen[i] && (start < 0 || adj[i].size() > adj[start].size())) {
                    start = i;
                }
            }
            List stack = new ArrayList();
            stack.add(new Integer(start));
            while (!stack.isEmpty()) {
                int v = ((Integer) stack.remove(stack.size() - 1)).intValue();
                // A node can be pushed several times before it is visited; later copies are
                // skipped.
                if (seen[v]) {
                    continue;
                }
                seen[v] = true;
                order.add(nodes.get(v));
                // Pushed in reverse, so the first neighbour in the list is visited first.
                for (int k = adj[v].size() - 1; k >= 0; k--) {
                    int u = ((Integer) adj[v].get(k)).intValue();
                    if (!seen[u]) {
                        stack.add(new Integer(u));
                    }
                }
            }
        }
        return order;
    }

    // -------------------------------------------------
    //      SBML model
    // -------------------------------------------------

    /**
     * The graph of a model: compartments nested by their outside, species in their compartment,
     * all species of the default size. The id "default" names the root, whether the model has
     * such a compartment or not. Throws when a species names any other compartment that is not
     * in the model.
     */
    public static LayoutGraph fromModel(Model model) throws Exception {
        LayoutGraph g = new LayoutGraph();
        Map compartments = new HashMap();
        compartments.put(g.root.id, g.root);
        ListOf listOfCompartments = model.getListOfCompartments();
        for (int i = 0; i < listOfCompartments.size(); i++) {
            Compartment c = (Compartment) listOfCompartments.get(i);
            // A compartment named "default" maps to the root and gets no node of its own.
            if (c.getId().equals(g.root.id)) {
                compartments.put(c.getId(), g.root);
            } else {
                Node n = new Node(c.getId(), c, DummyAlias.C_SIZE.x, DummyAlias.C_SIZE.y, true);
                // All compartments go under the root first; parents are set in a second loop once
                // every compartment exists, so an outside may name a compartment listed later.
                compartments.put(c.getId(), g.addNode(n, null));
            }
        }
        for (int i = 0; i < listOfCompartments.size(); i++) {
            Compartment c = (Compartment) listOfCompartments.get(i);
            Node n = (Node) compartments.get(c.getId());
            if (n != g.root) {
                // An outside that names no compartment gives null from the map, and setParent puts
                // the compartment under the root.
                g.setParent(n, (Node) compartments.get(c.getOutside()));
            }
        }
        Map species = new HashMap();
        ListOf listOfSpecies = model.getListOfSpecies();
        for (int i = 0; i < listOfSpecies.size(); i++) {
            Species s = (Species) listOfSpecies.get(i);
            Node parent = g.root;
            // A species with no compartment goes under the root.
            if (!s.getCompartment().equals("")) {
                parent = (Node) compartments.get(s.getCompartment());
                if (parent == null) {
                    throw new Exception("Compartment (id=" + s.getCompartment() + ") of Species (id=" + s.getId() + ") was not found.");
                }
            }
            Node n = new Node(s.getId(), s, DummyAlias.S_SIZE.x, DummyAlias.S_SIZE.y, false);
            species.put(s.getId(), g.addNode(n, parent));
        }
        ListOf listOfReactions = model.getListOfReactions();
        for (int i = 0; i < listOfReactions.size(); i++) {
            Reaction r = (Reaction) listOfReactions.get(i);
            List sources = new ArrayList();
            for (int j = 0; j < r.getListOfReactants().size(); j++) {
                // Unknown species give null here; addEdge drops edges with a null end.
                sources.add(species.get(((SpeciesReference) r.getListOfReactants().get(j)).getSpecies()));
            }
            for (int j = 0; j < r.getListOfModifiers().size(); j++) {
                sources.add(species.get(((ModifierSpeciesReference) r.getListOfModifiers().get(j)).getSpecies()));
            }
            for (int j = 0; j < r.getListOfProducts().size(); j++) {
                Node p = (Node) species.get(((SpeciesReference) r.getListOfProducts().get(j)).getSpecies());
                // Every source to every product: a reactant and a modifier with two products give
                // four edges.
                for (Iterator it = sources.iterator(); it.hasNext();) {
                    g.addEdge((Node) it.next(), p);
                }
            }
        }
        return g;
    }

    /**
     * Lays out the model with the placer. The result has one compartment bounds per compartment
     * and one species bounds per species, both in the model's order; the "default" compartment
     * gets the whole document.
     */
    public static AutoLayoutResult layoutModel(Model model, Placer placer) throws Exception {
        LayoutGraph g = fromModel(model);
        g.layout(placer);
        AutoLayoutResult result = new AutoLayoutResult();
        for (int i = 0; i < model.getListOfCompartments().size(); i++) {
            // find falls back to the root, so "default" gets the root's bounds, (0, 0) to the
            // document's width and height.
            result.addCompartmentBounds(g.find(((Compartment) model.getListOfCompartments().get(i)).getId(), true).getBounds());
        }
        for (int i = 0; i < model.getListOfSpecies().size(); i++) {
            result.addSpeciesBounds(g.find(((Species) model.getListOfSpecies().get(i)).getId(), false).getBounds());
        }
        result.setDocumentSize(g.getDocumentSize());
        return result;
    }

    /**
     * Matches by id and by kind, so a species and a compartment may share an id.
     */
    private Node find(String id, boolean group) {
        for (int i = 0; i < nodes.size(); i++) {
            Node n = (Node) nodes.get(i);
            if (n.group == group && n.id.equals(id)) {
                return n;
            }
        }
        return root;
    }

    /**
     * The root's size, at least the default document size.
     */
    public Dimension getDocumentSize() {
        return documentSize(root.w, root.h);
    }

    /**
     * The size, at least the default document size.
     */
    static Dimension documentSize(double w, double h) {
        // Rounded up so that the size covers fractional extents: a width of 640.2 gives 641.
        return new Dimension((int) Math.ceil(Math.max(AutoLayout.D_SIZE.x, w)),
                (int) Math.ceil(Math.max(AutoLayout.D_SIZE.y, h)));
    }
}
