/*
 * Models a compartment as a vertex that owns a graph of child dummies, whose coordinates are
 * relative to the compartment's top-left corner. Tree-level tags set by setTreeLevel drive
 * makeLinks, which rebuilds edges so that each compartment is linked only to vertices outside it.
 * abstractLinks instead moves the children's outward edges onto the compartment. calcBounds(Graph)
 * packs groups of children one after another into a growing area, switching between rows and
 * columns to keep the height-to-width ratio near RATIO, and setBoxSize then sizes the box from
 * that area. setParentPosition finally turns relative positions into absolute bounds down the
 * whole tree.
 */
package jp.garsaza.sbml.autoLayout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import jp.caldatra.mathematics.graph.Edge;
import jp.caldatra.mathematics.graph.Graph;
import jp.caldatra.mathematics.graph.UndirectedGraph;
import jp.caldatra.mathematics.graph.Vertex;
import jp.caldatra.util.DebugPrinter;

/**
 * The class stores the children of a compartment. Their coordinates are
 * relative coordinates in the compartment.
 */

class CompartmentDummy extends DummyAlias {
    /**
     * Holds the DummyAlias vertices added through addChild; nested compartments are children too,
     * which is what the recursive methods walk.
     */
    private UndirectedGraph children = new UndirectedGraph();
    /**
     * Area filled so far by calcBounds(Graph), anchored at the origin; its size already includes
     * the leading BLANK offset, so setBoxSize only adds one more BLANK for the far edges.
     */
    private Rectangle2D.Double currentbounds = new Rectangle2D.Double();

    /**
     * Top-left corner where calcBounds(Graph) puts the next group; it starts one BLANK gap in from
     * the corner.
     */
    private Point2D.Double nextpoint = new Point2D.Double(BLANK.x, BLANK.y);

    /**
     * In this mode groups stack downward in a column, and a new column opens to the right when the
     * current one overflows.
     */
    private final boolean RIGHT_APPEND = true;

    /**
     * In this mode groups go left to right in a row, and a new row opens below when the current
     * one overflows.
     */
    private final boolean BOTTOM_APPEND = false;

    /**
     * The starting mode has little effect: on the first non-empty calcBounds(Graph) call the area
     * width is 0, which is below nextpoint.x + w, so the mode is always chosen again.
     */
    private boolean appendmode = BOTTOM_APPEND;

    // aspect ratio of A-series paper (1 : sqrt 2)
    private static final double RATIO = Math.sqrt(0.5);

    public CompartmentDummy(String id) {
        super(id);
        // Copies C_SIZE, so growing this box in setBoxSize does not change the shared constant.
        this.boxSize = new Point2D.Double(C_SIZE.x, C_SIZE.y);
    }

    /**
     * Returns the live graph, so callers that add or rewire vertices change this compartment
     * directly.
     */
    public UndirectedGraph getChildren() {
        return this.children;
    }

    public void addChild(DummyAlias dummy) {
        this.children.addVertex(dummy);
    }

    /**
     * Tags this compartment with level and each descendant with one more per nesting depth;
     * makeLinks compares these tags to tell deeper vertices apart.
     */
    public void setTreeLevel(int level) {
        super.setTag(level);
        ListIterator li = children.listIterator(0);

        while (li.hasNext()) {
            Vertex v = (Vertex) li.next();
            if (v instanceof CompartmentDummy) {
                ((CompartmentDummy) v).setTreeLevel(level + 1);
            } else {
                v.setTag(level + 1);
            }
        }
    }

    /**
     * Gives this compartment and every descendant the same tag, replacing the depths set by
     * setTreeLevel.
     */
    public void setAllTreeTag(int tag) {
        super.setTag(tag);
        ListIterator li = children.listIterator(0);

        while (li.hasNext()) {
            Vertex v = (Vertex) li.next();
            if (v instanceof CompartmentDummy) {
                ((CompartmentDummy) v).setAllTreeTag(tag);
            } else {
                v.setTag(tag);
            }
        }
    }

    /**
     * In target compartemnt Dummy, if the internal compartemnt Dummy is arranged
     * as a tree, change all links from internal compartment dummy to that
     * from superordinate compartment dummy.
     */

    public void abstractLinks() {
        // Inner compartments are handled first, so by the time a child compartment is examined its
        // descendants' outward edges have already been moved onto it.
        ListIterator cli = this.children.listIterator(0);

        while (cli.hasNext()) {
            Vertex v = (Vertex) cli.next();
            if (v instanceof CompartmentDummy) {
                ((CompartmentDummy) v).abstractLinks();
            }

            // Endpoints are collected and removed from v only after its edge list has been walked,
            // because that list is being iterated.
            ArrayList removelist = new ArrayList();
            ListIterator lli = v.listIterator(0);
            while (lli.hasNext()) {
                Vertex w = ((Edge) lli.next()).getEndPoint();
                // An endpoint that is neither a child nor this compartment is rewired: the outside
                // vertex drops its edge to the child and links to this compartment instead, and
                // this compartment links back.
                if (!this.children.contains(w) && (w != this)) {
                    removelist.add(w);
                    this.addEdge(w);
                    w.removeEdge(v);
                    w.addEdge(this);
                }
            }
            lli = removelist.listIterator(0);
            while (lli.hasNext()) {
                v.removeEdge((Vertex) lli.next());
            }
        }
    }

    /**
     * In comaprtment dummy, make links.
     */
    public void makeLinks() {
        // Keeps the child compartments in graph order; the pairwise pass below relies on this
        // order to test each pair only once.
        ArrayList cDummies = new ArrayList();

        // All internal compartments are listed and their links are made
        // first. Their links are rebuilt in the following process.
        ListIterator cli = this.children.listIterator(0);
        while (cli.hasNext()) {
            Vertex v = (Vertex) cli.next();
            if (v instanceof CompartmentDummy) {
                cDummies.add(v);
                ((CompartmentDummy) v).makeLinks();
            }
        }

        // Rewiring between siblings needs at least two child compartments; with zero or one, only
        // the outward-link pass below runs.
        if (cDummies.size() > 1) {
            // Runs parallel to cDummies: entry i collects the new neighbours of compartment i.
            LinkedList listOfLinks = new LinkedList();
            for (int i = 0; i < cDummies.size(); i++) {
                listOfLinks.add(new LinkedList());
            }
            ListIterator ili = cDummies.listIterator(0);
            ListIterator ilol = listOfLinks.listIterator(0);
            while (ili.hasNext()) {
                Vertex v = (Vertex) ili.next();
                LinkedList vlist = (LinkedList) ilol.next();
                ListIterator eili = v.listIterator(0);
                while (eili.hasNext()) {
                    Vertex ve = ((Edge) eili.next()).getEndPoint();
                    // An endpoint with a larger tag than v lies at a deeper tree level. It is not
                    // kept directly but is matched against the deeper endpoints of later sibling
                    // compartments.
                    if (v.getTag() < ve.getTag()) {
                        // Starting at nextIndex visits only compartments after v, and a match is
                        // recorded in both lists, so each sibling pair is tested once and the new
                        // edge still goes both ways.
                        ListIterator jli = cDummies.listIterator(ili
                                .nextIndex());
                        ListIterator jlol = listOfLinks.listIterator(ilol
                                .nextIndex());
                        while (jli.hasNext()) {
                            Vertex w = (Vertex) jli.next();
                            LinkedList wlist = (LinkedList) jlol.next();
                            ListIterator ejli = w.listIterator(0);
                            while (ejli.hasNext()) {
                                Vertex we = ((Edge) ejli.next()).getEndPoint();
                                if (w.getTag() < we.getTag()) {
                                    // When a deeper endpoint of v is linked to a deeper endpoint
                                    // of w, v and w become neighbours.
                                    if (ve.isLinkedTo(we)) {
                                        vlist.add(w);
                                        wlist.add(v);
                                    }
                                }
                            }
                        }
                    } else {
                        // Endpoints at the same or a shallower level are kept unchanged.
                        vlist.add(ve);
                    }
                }
            }
            ili = cDummies.listIterator(0);
            ilol = listOfLinks.listIterator(0);
            while (ili.hasNext()) {
                Vertex v = (Vertex) ili.next();
                // Edges are replaced only after every list is built, because the matching above
                // reads the old edges of all siblings.
                v.clearEdge();
                LinkedList vlist = (LinkedList) ilol.next();
                ListIterator li = vlist.listIterator(0);
                while (li.hasNext()) {
                    v.addEdge((Vertex) li.next());
                }
            }
        }

        // Links of children leading outside this compartment become links
        // of this compartment.
        ArrayList links = new ArrayList();
        cli = this.children.listIterator(0);
        while (cli.hasNext()) {
            Vertex v = (Vertex) cli.next();
            ListIterator jli = v.listIterator(0);

            while (jli.hasNext()) {
                Vertex w = ((Edge) jli.next()).getEndPoint();
                // Membership is tested by object identity against the children, so an endpoint
                // counts as external only if it is no child at all.
                ListIterator kli = this.children.listIterator(0);
                boolean internallink = false;
                while (kli.hasNext()) {
                    if (w == ((Vertex) kli.next())) {
                        internallink = true;
                        break;
                    }
                }
                if (!internallink) {
                    links.add(w);
                }
            }
        }

        // Previous edges are discarded. This compartment's links become exactly the external
        // endpoints just found, and these are what the parent's makeLinks then reads.
        this.clearEdge();
        cli = links.listIterator(0);
        while (cli.hasNext()) {
            this.addEdge((Vertex) cli.next());
        }
    }

    /**
     * Grows the box to fit currentbounds plus one BLANK gap on the far edges, but never shrinks it
     * below its current size, which starts at C_SIZE. For example, an area of 300 x 200 gives
     * max(350,160) x max(236,114) = 350 x 236.
     */
    public Point2D.Double setBoxSize() {

        boxSize.x = Math.max(this.currentbounds.width + BLANK.x, this.boxSize.x);
        boxSize.y  = Math.max(this.currentbounds.height + BLANK.y,this.boxSize.y);

        return this.boxSize;
    }

    /**
     * Works like setBoxSize, but takes the trailing margin from the caller instead of BLANK.
     */
    public Point2D.Double setBoxSizeWithMargin(Point2D.Double margin) {
        boxSize.x = Math.max(this.currentbounds.width + margin.x, this.boxSize.x);
        boxSize.y = Math.max(this.currentbounds.height + margin.y, this.boxSize.y);

        return this.boxSize;
    }

    /**
     * Scatters children at random whole-number positions within width x height. NodeDummy children
     * go to the rounded centre and are left out of the overlap checks.
     */
    private void randomLayout(double width, double height) {

        ArrayList rects = new ArrayList();
        ListIterator li = this.children.listIterator(0);
        while (li.hasNext()) {
            DummyAlias v = (DummyAlias) li.next();
            if (v instanceof NodeDummy) {
                v.setRelativeCoordinate(new Point2D.Double(Math
                        .round(0.5 * width), Math.round(0.5 * height)));
                continue;
            }
            Point2D.Double s = v.getBoxSize();
            double x = 0;
            double y = 0;
            boolean overlap = false;
            int safetycounter = 0;
            // Draws positions until the child's box misses every box accepted so far; the counter
            // restarts for each child.
            while (true) {
                x = Math.round(width * Math.random());
                y = Math.round(height * Math.random());
                Rectangle2D.Double rect = new Rectangle2D.Double(x, y, s.x, s.y);
                ListIterator rli = rects.listIterator(0);
                overlap = false;
                while (rli.hasNext()) {
                    if (rect.intersects((Rectangle2D) rli.next())) {
                        overlap = true;
                        break;
                    }
                }

                // After a million failed draws the overlap test is ignored so the loop ends, and
                // the message is printed only on the draw that reaches exactly 1,000,000.
                if (safetycounter >= 1000000) {
                    if (safetycounter == 1000000) {
                        DebugPrinter
                                .println(2,
                                        "The loop jp.garsaza.celldesigner.sbmlExtension.CompartmentDummy.calcSize seems to endless. Skip overlapping tests.");
                    }
                    overlap = false;
                }

                if (!overlap) {
                    rects.add(rect);
                }
                safetycounter++;
                if (!overlap) {
                    break;
                }
            }
            v.setRelativeCoordinate(new Point2D.Double(x, y));
        }
    }
    /**
     * Moves all children together so that the top-left of their joint extent sits at BLANK, and
     * returns that extent; with no children it returns a zero-size rectangle at BLANK. For
     * example, children spanning x 10..110 shift by 40 to span 50..150, giving width 100.
     */
    private Rectangle2D.Double calcBounds() {
        if (this.children.size() == 0) {
            return new Rectangle2D.Double(BLANK.x, BLANK.y, 0, 0);
        }

        double minx = Double.MAX_VALUE;
        double maxx = Double.MIN_VALUE;
        double miny = Double.MAX_VALUE;
        double maxy = Double.MIN_VALUE;

        ListIterator li = this.children.listIterator(0);
        while (li.hasNext()) {
            DummyAlias da = (DummyAlias) li.next();
            Point2D.Double p = da.getRelativeCoordinate();
            Point2D.Double s = da.getBoxSize();
            if (p.x < minx) {
                minx = p.x;
            }
            if (p.y < miny) {
                miny = p.y;
            }
            if ((p.x + s.x) > maxx) {
                maxx = p.x + s.x;
            }
            if ((p.y + s.y) > maxy) {
                maxy = p.y + s.y;
            }
        }

        double qx = BLANK.x - minx;
        double qy = BLANK.y - miny;

        li = this.children.listIterator(0);
        while (li.hasNext()) {
            DummyAlias da = (DummyAlias) li.next();
            Point2D.Double p = da.getRelativeCoordinate();
            da.setRelativeCoordinate(new Point2D.Double(p.x + qx, p.y + qy));
        }

        return new Rectangle2D.Double(BLANK.x, BLANK.y, maxx - minx, maxy
                - miny);
    }

    /**
     * Places one group of vertices at nextpoint, grows currentbounds to hold it, advances
     * nextpoint and returns the rectangle the group occupies. An empty group returns a zero-size
     * rectangle at nextpoint and changes no state.
     */
    public Rectangle2D.Double calcBounds(Graph ug) {
        if (ug.size() == 0) {
            return new Rectangle2D.Double(this.nextpoint.x, this.nextpoint.y, 0,
                    0);
        }
        double minx = Double.MAX_VALUE;
        double maxx = Double.MIN_VALUE;
        double miny = Double.MAX_VALUE;
        double maxy = Double.MIN_VALUE;

        ListIterator li = ug.listIterator(0);
        while (li.hasNext()) {
            DebugPrinter.println(2, " "
                    + li.nextIndex());
            DummyAlias da = (DummyAlias) li.next();
            Point2D.Double r = da.getRelativeCoordinate();
            Point2D.Double s = da.getBoxSize();
            if (r.x < minx) {
                minx = r.x;
            }
            if (r.y < miny) {
                miny = r.y;
            }
            if ((r.x + s.x) > maxx) {
                maxx = r.x + s.x;
            }
            if ((r.y + s.y) > maxy) {
                maxy = r.y + s.y;
            }
        }

        // Rounds the extent up to an even number, so 101 becomes 102 and 100 stays 100.
        double w = 2.0 * Math.ceil((maxx - minx) / 2.0);
        double h = 2.0 * Math.ceil((maxy - miny) / 2.0);
        DebugPrinter.println(2, "w x h: "
                + w + " x " + h);

        // place and expand
        double boxx = this.currentbounds.getWidth();
        double boxy = this.currentbounds.getHeight();
        DebugPrinter.println(2, "current: "
                + boxx + " x " + boxy);

        DebugPrinter.println(2, "ratio  : "
                + RATIO);

        // The current row or column overflows when the group would reach past the area's height
        // (column mode) or width (row mode); because the test is strict, an exact fit does not
        // count as overflow.
        boolean renewal = false;
        if (appendmode == RIGHT_APPEND) {
            if (boxy < (this.nextpoint.y + h)) {
                renewal = true;
            }
        } else {
            if (boxx < (this.nextpoint.x + w)) {
                renewal = true;
            }
        }

        if (renewal) {
            // rapp is the height over the width if a new column opens at the right, and bapp is
            // the same ratio if a new row opens at the bottom. For a first 100 x 60 group on an
            // empty area, both are 96/150 = 0.64.
            double rapp = Math.max(boxy, h + BLANK.y) / (boxx + w + BLANK.x);
            double bapp = (boxy + h + BLANK.y) / Math.max(boxx, w + BLANK.x);

            // The option nearer RATIO wins, and a tie picks the row, so the first example starts a
            // row at (50, 36). A second 100 x 60 group on the resulting 150 x 96 area gives rapp
            // 96/300 = 0.32 and bapp 192/150 = 1.28, so a column opens at (200, 36).
            if (Math.abs(rapp - RATIO) < Math.abs(bapp - RATIO)) {
                appendmode = RIGHT_APPEND;
                nextpoint.x = boxx + BLANK.x;
                nextpoint.y = BLANK.y;
            } else {
                appendmode = BOTTOM_APPEND;
                nextpoint.x = BLANK.x;
                nextpoint.y = boxy + BLANK.y;
            }
        }

        // Whether or not the mode changed, the area grows just enough to contain the group at
        // nextpoint; it never shrinks.
        if (boxx < (this.nextpoint.x + w)) {
            boxx = this.nextpoint.x + w;
        }
        if (boxy < (this.nextpoint.y + h)) {
            boxy = this.nextpoint.y + h;
        }

        DebugPrinter.println(2, "renewal: "
                + boxx + " x " + boxy);

        currentbounds.setRect(0, 0, boxx, boxy);

        DebugPrinter.println(2, "renewal: "
                + currentbounds.getWidth() + " x " + currentbounds.getHeight());

        // Shifts the group so that the top-left of its extent lands on nextpoint, rounding
        // coordinates up to whole numbers.
        double qx = nextpoint.x - minx;
        double qy = nextpoint.y - miny;

        li = ug.listIterator(0);
        while (li.hasNext()) {
            DummyAlias da = (DummyAlias) li.next();
            Point2D.Double r = da.getRelativeCoordinate();
            da.setRelativeCoordinate(new Point2D.Double(
                    Math.ceil(r.x + qx),
                    Math.ceil(r.y + qy)
                    )
            );
        }

        Rectangle2D.Double rect = new Rectangle2D.Double(nextpoint.x,
                nextpoint.y, w, h);

        // The next group goes below this one in column mode or to its right in row mode, one BLANK
        // gap away; in the first example nextpoint becomes (200, 36).
        if (appendmode == RIGHT_APPEND) {
            nextpoint.y += (h + BLANK.y);
        } else {
            nextpoint.x += (w + BLANK.x);
        }

        DebugPrinter.println(2, "nextp: "
                + nextpoint.x + " x " + nextpoint.y);

        return rect;
    }

    /**
     * Sets this compartment's absolute corner to the parent's corner plus its relative coordinate,
     * and passes that corner to each child, so one call on the top compartment fixes absolute
     * bounds for the whole tree. relativeCoordinate and boxSize must already be set.
     */
    public void setParentPosition(Point2D.Double pp) {
        this.parentPosition = pp;

        Point2D.Double ap = new Point2D.Double(
                this.parentPosition.x + this.relativeCoordinate.x,
                this.parentPosition.y + this.relativeCoordinate.y
        );

        DebugPrinter.println(2,
                "box size in setParentPosition " + this.boxSize.x + " "
                        + this.boxSize.y);

        this.bounds = new Rectangle2D.Double(ap.x, ap.y, this.boxSize.x,
                this.boxSize.y);

        ListIterator li = this.children.listIterator(0);
        while (li.hasNext()) {
            DummyAlias da = (DummyAlias) li.next();
            if (da instanceof CompartmentDummy) {
                ((CompartmentDummy) da).setParentPosition(ap);
            } else {
                da.setParentPosition(ap);
            }
        }
    }

    /**
     * Prints the id and tag of each vertex depth first, printing a compartment before its
     * children.
     */
    public void displayTree() {
        DebugPrinter.println(2, this.getId()
                + " : " + this.getTag());

        ListIterator li = this.children.listIterator(0);
        while (li.hasNext()) {
            DummyAlias da = (DummyAlias) li.next();
            if (da instanceof CompartmentDummy) {
                ((CompartmentDummy) da).displayTree();
            } else {
                DebugPrinter.println(2, da
                        .getId()
                        + " : " + da.getTag());
            }
        }
    }

    /**
     * Prints both getID and getId for each vertex in the given list.
     */
    public void displaySubgraph(List ug) {
        DebugPrinter.println(2,
                "Subgraph listing");

        ListIterator li = ug.listIterator(0);
        while (li.hasNext()) {
            DummyAlias da = (DummyAlias) li.next();
            DebugPrinter.println(2, da
                    .getID()
                    + ":" + da.getId());
        }
    }
}
