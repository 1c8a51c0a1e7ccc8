package jp.co.bridelio.star.gui.gef.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import jp.co.bridelio.star.gui.gef.ModelImpl;

/**
 * The model of a canvas: the shapes on it in the order they were added, and the selection.
 */
public class CanvasModelImpl extends ModelImpl implements AspectConstants {
    protected LinkedList shapes = new LinkedList();
    private LinkedList selected = new LinkedList();
    private ShapeModelImpl handledShape;

    /**
     * Adds the shape and tells the canvas's view, which builds the shape's view at once.
     */
    public void addLast(ShapeModelImpl shape) {
        // A shape already on the canvas is neither added twice nor announced again.
        if (shapes.contains(shape)) {
            return;
        }
        shapes.addLast(shape);
        // The shape is listed before observers hear of it, so they find it among the shapes.
        notifyObservers(ASPECT_SHAPE_ADDED, shape);
    }

    public boolean contains(ShapeModelImpl shape) {
        return shapes.contains(shape);
    }

    public Iterator getShapesIterator() {
        return new ArrayList(shapes).iterator();
    }

    /**
     * Removes each given shape still on the canvas.
     */
    public void removeShapes(Collection shapes0) {
        // Walks a copy, so the given collection may change while shapes are removed.
        Iterator it = new ArrayList(shapes0).iterator();
        while (it.hasNext()) {
            ShapeModelImpl shape = (ShapeModelImpl) it.next();
            // Shapes not on this canvas are skipped.
            if (shapes.contains(shape)) {
                shape.remove();
            }
        }
    }

    void removeShape(ShapeModelImpl shape) {
        shapes.remove(shape);
        selected.remove(shape);
        if (handledShape == shape) {
            handledShape = null;
        }
    }

    void updateSelection(ShapeModelImpl shape) {
        int state = shape.getSelectState();
        // States 5 to 10 count as selected; 9 and 10 also show handles, as setHandledShape makes
        // them from 7 and 6.
        boolean inSelection = state >= 5 && state <= 10;
        if (inSelection) {
            if (!selected.contains(shape)) {
                selected.addLast(shape);
            }
        } else {
            selected.remove(shape);
            // A shape leaving the selection cannot keep the handles.
            if (handledShape == shape) {
                handledShape = null;
            }
        }
    }

    /**
     * Iterates over a copy, so states may change while walking.
     */
    public Iterator getSelectedListIterator() {
        return new ArrayList(selected).iterator();
    }

    int getSelectedCount() {
        return selected.size();
    }

    /**
     * Deselects every shape.
     */
    public void removeFromSelectedAll() {
        // Cleared first; shapes that showed handles get state 3 like every other selected shape.
        handledShape = null;
        Iterator it = getSelectedListIterator();
        while (it.hasNext()) {
            ((ShapeModelImpl) it.next()).setSelectState(3);
        }
    }

    /**
     * Hides the handles of the shape that shows them; it stays selected.
     */
    public void resetHandledShape() {
        ShapeModelImpl shape = handledShape;
        // Cleared even when the state is neither 9 nor 10; the shape then keeps its state but no
        // longer counts as handled.
        handledShape = null;
        if (shape != null) {
            int state = shape.getSelectState();
            // 9 goes back to 7 and 10 back to 6, the states setHandledShape moves them from.
            if (state == 9) {
                shape.setSelectState(7);
            } else if (state == 10) {
                shape.setSelectState(6);
            }
        }
    }

    /**
     * Shows the handles of the shape, which must be selected.
     */
    void setHandledShape(ShapeModelImpl shape) {
        int state = shape.getSelectState();
        // Only states 7 and 6 take handles; any other state changes nothing.
        if (state == 7) {
            handledShape = shape;
            shape.setSelectState(9);
        } else if (state == 6) {
            handledShape = shape;
            shape.setSelectState(10);
        }
    }
}
