package jp.co.bridelio.star.gui.gef.swing;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import jp.co.bridelio.star.gui.gef.ModelImpl;

/**
 * A shape on a canvas: its bounds, name, selection state and the shapes that go with it when it
 * is removed.
 *
 * Selection states: 3 plain, 4 plain under the pointer, 5 pressed, 6 selected, 7 selected under
 * the pointer, 8 selected but to be deselected on release (control-press), 9 selected with its
 * handles shown under the pointer, 10 selected with its handles shown. States 5 to 10 put the
 * shape in the canvas's selection.
 *
 * Shapes are ordered by creation, so they can be kept in sorted sets and maps.
 */
public class ShapeModelImpl extends ModelImpl implements AspectConstants, Comparable {
    /**
     * Shared by every shape; it is read and bumped under the class lock so two shapes never get
     * the same serial.
     */
    private static int serialCounter = 0;
    /**
     * Creation order and the only key of compareTo. Sorted sets of shapes iterate oldest first,
     * and a shape compares equal only to itself.
     */
    private final int serial;

    protected CanvasModelImpl canvas;
    protected String name;
    protected boolean forDrag;

    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * New shapes start plain (state 3).
     */
    private int selectState = 3;
    private boolean visible = true;
    private boolean selectable = true;
    private boolean directRemovable = true;
    private boolean primarilyMoved = false;
    private boolean removed = false;

    private CompositeShapeModelImpl composite;
    /**
     * Duplicates may be added; getRemoveShapesSet still visits each shape once.
     */
    private LinkedList removeShapes = new LinkedList();
    // shapes anchored to this one
    private Set dependents = new LinkedHashSet();

    public ShapeModelImpl() {
        synchronized (ShapeModelImpl.class) {
            serial = serialCounter++;
        }
    }

    public void initialize(CanvasModelImpl canvas) {
        initialize(canvas, 0, 0);
    }

    public void initialize(CanvasModelImpl canvas, int x, int y) {
        // x, y is the top-left corner. The size comes from getDefaultWidth and getDefaultHeight,
        // 20 by 20 here.
        initialize(canvas, x, y, getDefaultWidth(), getDefaultHeight());
    }

    public void initialize(CanvasModelImpl canvas, int x, int y, int w, int h) {
        initialize(canvas, x, y, w, h, false);
    }

    /**
     * A shape made for dragging only follows the pointer; its view takes no mouse events.
     */
    public void initialize(CanvasModelImpl canvas, int x, int y, int w, int h, boolean forDrag) {
        this.canvas = canvas;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.forDrag = forDrag;
    }

    protected int getDefaultWidth() {
        return 20;
    }

    protected int getDefaultHeight() {
        return 20;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCenterX() {
        // Integer division: x 10 and width 15 give a center of 17.
        return x + width / 2;
    }

    public int getCenterY() {
        return y + height / 2;
    }

    /**
     * Sets the bounds at once and tells the observers the shape was resized.
     */
    protected void setBounds(int x, int y, int w, int h) {
        setBounds(x, y, w, h, ASPECT_RESIZED);
    }

    protected void setBounds(int x, int y, int w, int h, int aspect) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        // Observers are told only after all four fields are set, so they never see half-updated
        // bounds.
        notifyObservers(aspect);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyObservers(ASPECT_NAME);
    }

    public int getSelectState() {
        return selectState;
    }

    /**
     * A member of a group takes its state from the group and never enters the canvas's selection
     * by itself.
     */
    public void setSelectState(int state) {
        selectState = state;
        // The canvas's selection is brought up to date before the observers hear of the change.
        if (canvas != null && composite == null) {
            canvas.updateSelection(this);
        }
        notifyObservers(ASPECT_SELECT_STATE);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean flag) {
        selectable = flag;
    }

    public boolean isForDrag() {
        return forDrag;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * The shape that moves when this one is dragged: the outermost group holding it, or itself.
     */
    public ShapeModelImpl getTargetOfMove() {
        if (composite != null) {
            // Recurses upward until it reaches a group that belongs to no group.
            return composite.getTargetOfMove();
        }
        return this;
    }

    /**
     * While set, the shape is being moved by the user and does not follow the shapes it is
     * anchored to.
     */
    public void setPrimarilyMoved(boolean flag) {
        primarilyMoved = flag;
    }

    public boolean isPrimarilyMoved() {
        return primarilyMoved;
    }

    public void move(int dx, int dy) {
        move(dx, dy, ASPECT_MOVED);
    }

    public void move(int dx, int dy, int aspect) {
        x += dx;
        y += dy;
        notifyObservers(aspect);
    }

    public boolean isDirectRemovable() {
        return directRemovable;
    }

    /**
     * A shape that is not directly removable cannot be deleted by selecting it; it still goes
     * when a shape it depends on is removed.
     */
    public void setDirectRemovable(boolean flag) {
        directRemovable = flag;
    }

    /**
     * The given shape is removed together with this one.
     */
    public void addRemoveShape(ShapeModelImpl shape) {
        removeShapes.add(shape);
    }

    void addDependent(ShapeModelImpl shape) {
        dependents.add(shape);
    }

    void removeDependent(ShapeModelImpl shape) {
        dependents.remove(shape);
    }

    void setComposite(CompositeShapeModelImpl composite) {
        this.composite = composite;
    }

    /**
     * Every shape that must go when the given ones are removed: the shapes registered with
     * addRemoveShape, the shapes anchored to a removed one, the members of a removed group and the
     * group of a removed member, and so on transitively.
     */
    public static Set getRemoveShapesSet(Set shapes) {
        // The result is sorted by creation serial, not by the order in which shapes are found.
        TreeSet result = new TreeSet();
        LinkedList queue = new LinkedList(shapes);
        while (!queue.isEmpty()) {
            ShapeModelImpl s = (ShapeModelImpl) queue.removeFirst();
            // A shape already in the result is skipped. This ends the walk when a group and its
            // member reach each other.
            if (!result.add(s)) {
                continue;
            }
            queue.addAll(s.removeShapes);
            queue.addAll(s.dependents);
            if (s.composite != null) {
                queue.add(s.composite);
            }
            if (s instanceof CompositeShapeModelImpl) {
                Iterator it = ((CompositeShapeModelImpl) s).getShapesIterator();
                while (it.hasNext()) {
                    queue.add(it.next());
                }
            }
        }
        return result;
    }

    /**
     * Called first when the shape is removed, so it can detach itself from what holds it.
     */
    protected void removeInParent() {
        if (composite != null) {
            composite.removeMember(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Takes the shape off its canvas. Its observers get ASPECT_REMOVED and are then dropped.
     */
    public void remove() {
        // A second call does nothing. The flag is set before detaching, so a re-entrant call made
        // during removal also returns here.
        if (removed) {
            return;
        }
        removed = true;
        // The shape leaves its group before it leaves the canvas.
        removeInParent();
        if (canvas != null) {
            canvas.removeShape(this);
        }
        notifyObservers(ASPECT_REMOVED);
        // Observers are dropped only after they get ASPECT_REMOVED; dropping them first would
        // silence it.
        deleteObservers();
    }

    /**
     * Removes the shapes and everything that goes with them (see getRemoveShapesSet).
     */
    public static void removeWithRelatedShapes(Collection shapes) {
        // Copying into a TreeSet drops duplicates. It throws ClassCastException if an element is
        // not a shape.
        Set set = getRemoveShapesSet(new TreeSet(shapes));
        // Shapes are removed in creation order, the order of the set getRemoveShapesSet returns.
        Iterator it = set.iterator();
        while (it.hasNext()) {
            ((ShapeModelImpl) it.next()).remove();
        }
    }

    public int compareTo(Object obj) {
        // Throws ClassCastException for anything but a shape.
        int other = ((ShapeModelImpl) obj).serial;
        return serial < other ? -1 : (serial == other ? 0 : 1);
    }
}
