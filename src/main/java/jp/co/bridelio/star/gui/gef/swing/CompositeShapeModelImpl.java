/*
 * Keeps an ordered list of member shapes without duplicates and pushes group-wide changes down to
 * them: a move shifts every member, and the select state is copied to each one. Each member
 * records the group through setComposite. Adding members either puts the group on the canvas or
 * tells observers that the members changed.
 */
package jp.co.bridelio.star.gui.gef.swing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A group of shapes that are selected, moved and removed together. The group is put on the
 * canvas when its first members are added.
 */
public class CompositeShapeModelImpl extends ShapeModelImpl {
    private LinkedList members = new LinkedList();

    public void add(List shapes) {
        Iterator it = shapes.iterator();
        while (it.hasNext()) {
            ShapeModelImpl shape = (ShapeModelImpl) it.next();
            // Shapes already in the group are skipped, so adding the same list twice changes
            // nothing.
            if (!members.contains(shape)) {
                members.addLast(shape);
                shape.setComposite(this);
            }
        }
        // The first add onto a canvas places the group; later adds, or adds with no canvas yet,
        // send ASPECT_MEMBERS instead.
        if (canvas != null && !canvas.contains(this)) {
            canvas.addLast(this);
        } else {
            notifyObservers(ASPECT_MEMBERS);
        }
    }

    public Iterator getShapesIterator() {
        // A copy is returned so callers may remove members while iterating.
        return new ArrayList(members).iterator();
    }

    void removeMember(ShapeModelImpl shape) {
        members.remove(shape);
        shape.setComposite(null);
    }

    public void setPrimarilyMoved(boolean flag) {
        super.setPrimarilyMoved(flag);
        Iterator it = members.iterator();
        while (it.hasNext()) {
            ((ShapeModelImpl) it.next()).setPrimarilyMoved(flag);
        }
    }

    /**
     * Moves every member; the members' anchors then keep them where they are.
     */
    public void move(int dx, int dy, int aspect) {
        // The flag is raised for the group and every member during the move and restored
        // afterwards.
        boolean old = isPrimarilyMoved();
        setPrimarilyMoved(true);
        Iterator it = getShapesIterator();
        while (it.hasNext()) {
            ((ShapeModelImpl) it.next()).move(dx, dy);
        }
        // Anchor offsets are recomputed only after all members have moved, so each offset holds
        // the new positions.
        it = getShapesIterator();
        while (it.hasNext()) {
            ShapeModelImpl shape = (ShapeModelImpl) it.next();
            if (shape instanceof AnchoredShapeModelImpl) {
                ((AnchoredShapeModelImpl) shape).updateAnchorOffsets();
            }
        }
        setPrimarilyMoved(old);
        notifyObservers(aspect);
    }

    /**
     * The members show the group's state.
     */
    public void setSelectState(int state) {
        super.setSelectState(state);
        Iterator it = getShapesIterator();
        while (it.hasNext()) {
            ((ShapeModelImpl) it.next()).setSelectState(state);
        }
    }
}
