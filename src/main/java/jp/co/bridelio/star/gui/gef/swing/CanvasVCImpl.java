package jp.co.bridelio.star.gui.gef.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.event.MouseInputAdapter;

import jp.co.bridelio.star.gui.gef.ModelImpl;

/**
 * The view of a canvas: a layered pane holding one component per shape. Each shape added to the
 * canvas model gets the view class that the class-name map gives for its model class.
 *
 * With a placer set, the mouse events of the canvas and of the shapes on it go to the placer;
 * without one (pointer mode) the shapes handle them: select, move, resize.
 */
public class CanvasVCImpl extends SwingVCImpl implements AspectConstants {
    /** shape model -> its view */
    protected Map shapeVCsByModel = new HashMap();
    /** model class name -> view class name */
    private Map shapeMVCClassNames = new HashMap();
    private ClassLoader classLoader;
    private ShapePlacerByClick placer;
    private boolean pressedOnShape = false;

    /**
     * The model's type is checked before any state changes, so a wrong model leaves this view
     * untouched. A null model also fails the check, and then throws NullPointerException while the
     * message is built.
     */
    public void initializevc(ModelImpl model) {
        Class expected = getExpectedModelClass();
        if (!expected.isInstance(model)) {
            throw new IllegalArgumentException(expected.getName() + " is expected: but "
                                               + model.getClass().getName());
        }
        // The canvas is its own canvas view. This is set before super.initializevc runs, so the
        // field is already in place during the superclass's initialization.
        canvasVC = this;
        super.initializevc(model);
        MouseInputAdapter listener = new MouseInputAdapter() {
            public void mousePressed(MouseEvent e) {
                // With a placer, the press goes to it with this canvas as the source. In pointer
                // mode, a press on the bare canvas clears the selection.
                if (placer != null) {
                    placer.mousePressed(e, CanvasVCImpl.this, e.getX(), e.getY());
                } else {
                    ((CanvasModelImpl) getModel()).removeFromSelectedAll();
                }
            }
            public void mouseReleased(MouseEvent e) {
                if (placer != null) {
                    placer.mouseReleased(e, CanvasVCImpl.this, e.getX(), e.getY());
                }
            }
            public void mouseMoved(MouseEvent e) {
                if (placer != null) {
                    placer.mouseMoved(e, CanvasVCImpl.this, e.getX(), e.getY());
                }
            }
            // The placer gets no separate drag event: a drag reaches it as a move.
            public void mouseDragged(MouseEvent e) {
                mouseMoved(e);
            }
            public void mouseExited(MouseEvent e) {
                if (placer != null) {
                    placer.mouseExited(e);
                }
            }
        };
        // One adapter serves as both mouse listener and motion listener, so both kinds of event
        // share the placer checks.
        component.addMouseListener(listener);
        component.addMouseMotionListener(listener);
    }

    protected Class getExpectedModelClass() {
        return CanvasModelImpl.class;
    }

    protected JComponent createComponent() {
        JLayeredPane p = new JLayeredPane();
        // Without a layout manager, each shape's component keeps the bounds its view gives it.
        p.setLayout(null);
        // The pane has to be opaque, or the white background is not painted.
        p.setOpaque(true);
        p.setBackground(Color.WHITE);
        return p;
    }

    /**
     * Adds the model-to-view class names; classes are loaded by the given loader, or by this
     * class's loader when it is null.
     */
    public void setShapeMVCClassNames(Map map, ClassLoader loader) {
        // Entries are added to those already present, and a later entry for the same model class
        // replaces the earlier one. A null loader keeps any loader set before; it does not switch
        // back to this class's loader.
        shapeMVCClassNames.putAll(map);
        if (loader != null) {
            classLoader = loader;
        }
    }

    /**
     * Sets the placer that takes the mouse events, or null for pointer mode. The placer's view
     * classes are added to the class-name map.
     */
    public void setPlacer(ShapePlacerByClick placer) {
        this.placer = placer;
        // The cursor is reset on every switch, including the switch back to pointer mode.
        component.setCursor(Cursor.getDefaultCursor());
        if (placer != null) {
            // The placer's names are merged so that shapes it creates find a view class. The
            // selection is cleared when placing begins.
            shapeMVCClassNames.putAll(placer.getShapeMVCClassNamesMap());
            ((CanvasModelImpl) getModel()).removeFromSelectedAll();
        }
    }

    public ShapeVCImpl getFromShapeVCByModel(ShapeModelImpl model) {
        return (ShapeVCImpl) shapeVCsByModel.get(model);
    }

    void forgetShapeVC(ModelImpl model) {
        shapeVCsByModel.remove(model);
    }

    /**
     * Only ASPECT_SHAPE_ADDED is handled. An aspect that is not an AspectWrapper throws
     * ClassCastException.
     */
    public void update(Observable observable, Object aspect) {
        ModelImpl.AspectWrapper w = (ModelImpl.AspectWrapper) aspect;
        if (w.getAspectInt() == ASPECT_SHAPE_ADDED) {
            createShapeVC((ShapeModelImpl) w.getArgument());
        }
    }

    /**
     * Builds the view of a shape just added to the canvas and puts its component on top of the
     * shapes of the same layer.
     */
    protected ShapeVCImpl createShapeVC(ShapeModelImpl shape) {
        // The lookup uses the exact class name, so a subclass of a mapped model needs its own
        // entry.
        String vcName = (String) shapeMVCClassNames.get(shape.getClass().getName());
        if (vcName == null) {
            throw new IllegalStateException("no view class for " + shape.getClass().getName());
        }
        ShapeVCImpl vc;
        try {
            ClassLoader loader = classLoader != null ? classLoader : getClass().getClassLoader();
            // A missing class, a missing no-argument constructor, or a class that is not a
            // ShapeVCImpl all end up as IllegalStateException. The cause survives only as text in
            // the message.
            vc = (ShapeVCImpl) Class.forName(vcName, true, loader).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + vcName + ": " + e);
        }
        // The view is registered before initializevc runs, so during initialization it can find
        // views through the canvas. A group's view adopts its members' views this way.
        vc.canvasVC = this;
        shapeVCsByModel.put(shape, vc);
        addSub(vc);
        vc.initializevc(shape);
        JComponent c = vc.getGuiComponent();
        // Views without a component, such as groups, empty anchors and empty links, are only
        // registered. Position 0 puts the component in front of the others in its layer.
        if (c != null) {
            ((JLayeredPane) component).add(c, vc.getLayerIndex(), 0);
            c.setVisible(shape.getVisible());
            c.repaint();
        }
        return vc;
    }

    // events passed on by the shapes' views

    public boolean needMouseEnteredEventOfSubVCs() {
        return placer != null;
    }

    /**
     * Consulted in pointer mode only, where the canvas has nothing to add to the shapes' own
     * handling of an entering pointer.
     */
    public boolean needMouseEnteredEventAfterSubVCs() {
        return placer != null;
    }

    public boolean needMouseExitedEventOfSubVCs() {
        return placer != null;
    }

    public boolean needMousePressedEventOfSubVCs() {
        return placer != null;
    }

    /**
     * In pointer mode the canvas is told of every press on a shape, so that on release it can show
     * the handles of a single selected shape.
     */
    public boolean isNeedSetMousePressedAfterSubVCs() {
        return true;
    }

    public boolean needMouseReleasedEventOfSubVCs() {
        return placer != null;
    }

    public boolean needMouseDraggedEventOfSubVCs() {
        return placer != null;
    }

    public boolean needMouseMovedEventOfSubVCs() {
        return placer != null;
    }

    /**
     * Entering is passed to the placer as a move with no source view.
     */
    public void mouseEntered(MouseEvent e, int canvasx, int canvasy) {
        if (placer != null) {
            placer.mouseMoved(e, null, canvasx, canvasy);
        }
    }

    public void mouseExited(MouseEvent e, int canvasx, int canvasy) {
        if (placer != null) {
            placer.mouseExited(e);
        }
    }

    public void mousePressed(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
        if (placer != null) {
            placer.mousePressed(e, sourcevc, canvasx, canvasy);
        }
    }

    public void mouseReleased(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
        if (placer != null) {
            placer.mouseReleased(e, sourcevc, canvasx, canvasy);
        }
    }

    public void mouseDragged(MouseEvent e, int canvasx, int canvasy) {
        if (placer != null) {
            placer.mouseMoved(e, null, canvasx, canvasy);
        }
    }

    public void mouseMoved(MouseEvent e, int canvasx, int canvasy) {
        if (placer != null) {
            placer.mouseMoved(e, null, canvasx, canvasy);
        }
    }

    public void setMousePressed(MouseEvent e, int canvasx, int canvasy) {
        // Set on each press on a shape, and read once by the next release.
        pressedOnShape = true;
    }

    /**
     * After a press and release on a shape: when it is the only selected shape and it has
     * handles that can be dragged, its handles are shown.
     */
    public void setMouseReleased(MouseEvent e) {
        // A release that did not follow a press on a shape does nothing. The flag is cleared
        // before the checks, so each press is handled only once.
        if (!pressedOnShape) {
            return;
        }
        pressedOnShape = false;
        CanvasModelImpl cm = (CanvasModelImpl) getModel();
        if (cm.getSelectedCount() != 1) {
            return;
        }
        Iterator it = cm.getSelectedListIterator();
        // The count is exactly 1 here, so next() always has an element.
        ShapeModelImpl shape = (ShapeModelImpl) it.next();
        ShapeVCImpl vc = getFromShapeVCByModel(shape);
        // instanceof is false for a null view, so a shape without a registered view is skipped.
        if (vc instanceof ShapeWithHandleVCImpl && ((ShapeWithHandleVCImpl) vc).hasActiveHandle()) {
            cm.setHandledShape(shape);
        }
    }
}
