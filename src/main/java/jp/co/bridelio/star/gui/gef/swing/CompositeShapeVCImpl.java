package jp.co.bridelio.star.gui.gef.swing;

import java.util.Iterator;
import java.util.Observable;

import javax.swing.JComponent;

import jp.co.bridelio.star.gui.gef.ModelImpl;

/**
 * The view of a group. It has no component of its own: it holds its members' views, which pass
 * their mouse events up to it, so the group is selected and moved as one.
 */
public class CompositeShapeVCImpl extends ShapeVCImpl {

    protected Class getExpectedModelClass() {
        return CompositeShapeModelImpl.class;
    }

    protected JComponent createComponent() {
        return null;
    }

    public void initializevc(ModelImpl model) {
        super.initializevc(model);
        // Only members that already have a view are adopted. The others are picked up on a later
        // ASPECT_MEMBERS update.
        adoptMembers();
    }

    private void adoptMembers() {
        Iterator it = ((CompositeShapeModelImpl) getModel()).getShapesIterator();
        while (it.hasNext()) {
            ShapeVCImpl vc = canvasVC.getFromShapeVCByModel((ShapeModelImpl) it.next());
            // The check keeps a member's view from being adopted twice.
            if (vc != null && !subs.contains(vc)) {
                addSub(vc);
            }
        }
    }

    public void update(Observable observable, Object aspect) {
        if (((ModelImpl.AspectWrapper) aspect).getAspectInt() == ASPECT_MEMBERS) {
            adoptMembers();
        } else {
            super.update(observable, aspect);
        }
    }

    /**
     * Each member's mover may restrict the drag of the whole group.
     */
    protected void restrictDxDyForMoveShapes(DxDy dxDy) {
        // Each member sees the displacement already shrunk by the members before it, so the group
        // moves no further than any member allows.
        Iterator it = getSubsIterator();
        while (it.hasNext()) {
            ((ShapeVCImpl) it.next()).restrictDxDyForMoveShapes(dxDy);
        }
    }
}
