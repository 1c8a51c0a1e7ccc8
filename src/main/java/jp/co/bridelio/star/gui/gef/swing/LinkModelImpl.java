package jp.co.bridelio.star.gui.gef.swing;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;

import jp.co.bridelio.star.gui.gef.ModelImpl;

/**
 * A straight link from a start point to an end point. Its bounds run from the start (x, y) to
 * the end (x + width, y + height), so width and height may be negative. Each end is held by an
 * anchor of mode MODE_LINK_END: the first anchor added holds the start, the second the end.
 * The link always follows its ends' targets, even while it is being moved itself.
 */
public class LinkModelImpl extends AnchoredShapeModelImpl {
    private LinkedList points = new LinkedList();
    private boolean headless = false;

    public void initialize(CanvasModelImpl canvas, int x, int y, int w, int h, boolean forDrag) {
        super.initialize(canvas, x, y, w, h, forDrag);
        // The old points are dropped. The end is (x + w, y + h): for example, (10, 20, 30, -5)
        // ends at (40, 15).
        points.clear();
        points.add(new Point(x, y));
        points.add(new Point(x + w, y + h));
    }

    public boolean isHeadless() {
        return headless;
    }

    /**
     * A headless link is drawn without an arrow head.
     */
    public void setHeadless(boolean flag) {
        headless = flag;
        notifyObservers(ASPECT_VISUAL);
    }

    /**
     * A copy of the points, start first.
     */
    public LinkedList getPoints() {
        LinkedList list = new LinkedList();
        Iterator it = points.iterator();
        while (it.hasNext()) {
            Point p = (Point) it.next();
            list.add(new Point(p.x, p.y));
        }
        return list;
    }

    private Point getEnd(AnchorImpl anchor) {
        // Index 0 is the start; every other index maps to the end, so a third anchor would also
        // move the end.
        return (Point) (indexOfAnchor(anchor) == 0 ? points.getFirst() : points.getLast());
    }

    protected double getAnchoredPointX(AnchorImpl anchor) {
        if (anchor.getMode() == AnchorImpl.MODE_LINK_END) {
            return getEnd(anchor).x;
        }
        return super.getAnchoredPointX(anchor);
    }

    protected double getAnchoredPointY(AnchorImpl anchor) {
        if (anchor.getMode() == AnchorImpl.MODE_LINK_END) {
            return getEnd(anchor).y;
        }
        return super.getAnchoredPointY(anchor);
    }

    protected void locateByAnchor(AnchorImpl anchor) {
        if (anchor.getMode() != AnchorImpl.MODE_LINK_END) {
            super.locateByAnchor(anchor);
            return;
        }
        // Anchored coordinates are refreshed before they are read.
        anchor.updateXY();
        Point p = getEnd(anchor);
        // Coordinates are rounded to the nearest int: 3.5 becomes 4.
        p.x = (int) Math.round(anchor.getAnchoredX());
        p.y = (int) Math.round(anchor.getAnchoredY());
        updateBoundsFromPoints();
    }

    private void updateBoundsFromPoints() {
        Point s = (Point) points.getFirst();
        Point e = (Point) points.getLast();
        // Width and height may be negative. ASPECT_POINTS makes links anchored to this link follow
        // it.
        setBounds(s.x, s.y, e.x - s.x, e.y - s.y, ASPECT_POINTS);
    }

    /**
     * A link without anchored ends is shifted; an anchored one stays on its ends.
     */
    public void move(int dx, int dy, int aspect) {
        // Only an unanchored link uses dx and dy. An anchored link is placed again from its
        // anchors, whatever the displacement.
        if (getAnchorCount() == 0) {
            Iterator it = points.iterator();
            while (it.hasNext()) {
                Point p = (Point) it.next();
                p.x += dx;
                p.y += dy;
            }
            super.move(dx, dy, aspect);
        } else {
            for (int i = 0; i < getAnchorCount(); i++) {
                locateByAnchor(getAnchorOf(i));
            }
        }
    }

    /**
     * Slides one end (0 start, 1 end) over its target by dx, dy.
     */
    public void moveEnd(int index, int dx, int dy) {
        // An end without an anchor cannot be slid, so the call is ignored.
        if (index >= getAnchorCount()) {
            return;
        }
        AnchorImpl anchor = getAnchorOf(index);
        anchor.addOffset(dx, dy);
        locateByAnchor(anchor);
    }

    public void update(Observable observable, Object aspect) {
        // A removed link ignores its targets, and only geometry changes move it.
        if (!(aspect instanceof ModelImpl.AspectWrapper) || isRemoved()) {
            return;
        }
        int a = ((ModelImpl.AspectWrapper) aspect).getAspectInt();
        if (a != ASPECT_MOVED && a != ASPECT_RESIZED && a != ASPECT_POINTS) {
            return;
        }
        for (int i = 0; i < getAnchorCount(); i++) {
            AnchorImpl anchor = getAnchorOf(i);
            // If both ends share a target, both ends are placed again.
            if (anchor.getTargets().contains(observable)) {
                locateByAnchor(anchor);
            }
        }
    }
}
