package jp.co.bridelio.star.gui.gef.swing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import jp.co.bridelio.star.gui.gef.ModelImpl;

/**
 * A shape that follows other shapes through anchors: when a target moves or is resized, the
 * shape moves so that its anchored point stays at the anchor's point, unless the shape is itself
 * being moved by the user at that time.
 */
public class AnchoredShapeModelImpl extends ShapeModelImpl implements Observer {
    /** target shape -> its anchor */
    protected Map anchorsMap = new LinkedHashMap();
    /**
     * Anchors in the order added; an anchor with several targets is listed once here but once per
     * target in anchorsMap.
     */
    private ArrayList anchors = new ArrayList();

    /**
     * Adds an anchor whose target is already set, and places the shape by it.
     */
    public void addLastAnchor(AnchorImpl anchor) {
        anchors.add(anchor);
        Iterator it = anchor.getTargets().iterator();
        while (it.hasNext()) {
            ShapeModelImpl target = (ShapeModelImpl) it.next();
            // A target that already had an anchor is mapped to the new one, while the older anchor
            // stays in the list.
            anchorsMap.put(target, anchor);
            // From now on the target's changes reach update().
            target.addObserver(this);
            target.addDependent(this);
        }
        // Placed at once, so the shape starts where the anchor says.
        locateByAnchor(anchor);
    }

    /**
     * Anchors this shape to the given one.
     */
    public void addLastShape(ShapeModelImpl shape, AnchorImpl anchor) {
        anchor.initialize(shape);
        addLastAnchor(anchor);
    }

    public AnchorImpl getAnchorOf(int index) {
        return (AnchorImpl) anchors.get(index);
    }

    public ShapeModelImpl getShapeOf(int index) {
        return getAnchorOf(index).getTarget();
    }

    int getAnchorCount() {
        return anchors.size();
    }

    int indexOfAnchor(AnchorImpl anchor) {
        return anchors.indexOf(anchor);
    }

    /**
     * Puts the shape where its anchor on the given target says.
     */
    public void setLocationByShape(ShapeModelImpl target) {
        AnchorImpl anchor = (AnchorImpl) anchorsMap.get(target);
        if (anchor != null) {
            locateByAnchor(anchor);
        }
    }

    protected void locateByAnchor(AnchorImpl anchor) {
        anchor.updateXY();
        // Rounded because shape positions are ints; 120.5 and 79.4 give 121 and 79.
        int nx = (int) Math.round(anchor.getAnchoredX());
        int ny = (int) Math.round(anchor.getAnchoredY());
        int dx = nx - getCenterX();
        int dy = ny - getCenterY();
        // A zero move is skipped, so an update from a target that kept its place changes nothing.
        if (dx != 0 || dy != 0) {
            move(dx, dy);
        }
    }

    /**
     * The point of this shape that the anchor holds: the center.
     */
    protected double getAnchoredPointX(AnchorImpl anchor) {
        return getCenterX();
    }

    protected double getAnchoredPointY(AnchorImpl anchor) {
        return getCenterY();
    }

    /**
     * Keeps every anchor's offset as the shape is now, after the shape itself was changed.
     */
    protected void updateAnchorOffsets() {
        Iterator it = anchors.iterator();
        while (it.hasNext()) {
            ((AnchorImpl) it.next()).updateOffset(this);
        }
    }

    /**
     * Follows a target that moved or changed its size.
     */
    public void update(Observable observable, Object aspect) {
        if (!(aspect instanceof ModelImpl.AspectWrapper)) {
            return;
        }
        int a = ((ModelImpl.AspectWrapper) aspect).getAspectInt();
        // These aspects are ignored; every other one, such as MOVED, RESIZED or POINTS, places the
        // shape again.
        if (a == ASPECT_REMOVED || a == ASPECT_SELECT_STATE || a == ASPECT_NAME
            || a == ASPECT_VISIBLE || a == ASPECT_VISUAL || a == ASPECT_MEMBERS) {
            return;
        }
        // While the user drags this shape itself it stays where the user puts it, and a removed
        // shape no longer follows.
        if (isPrimarilyMoved() || isRemoved()) {
            return;
        }
        // Notifications from an observable that is not a target are ignored.
        AnchorImpl anchor = (AnchorImpl) anchorsMap.get(observable);
        if (anchor != null) {
            locateByAnchor(anchor);
        }
    }

    public void remove() {
        // Stops following every target before the shape itself is removed, so later target changes
        // no longer reach it.
        Iterator it = anchorsMap.keySet().iterator();
        while (it.hasNext()) {
            ShapeModelImpl target = (ShapeModelImpl) it.next();
            target.deleteObserver(this);
            target.removeDependent(this);
        }
        super.remove();
    }
}
