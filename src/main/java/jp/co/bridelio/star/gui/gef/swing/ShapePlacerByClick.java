package jp.co.bridelio.star.gui.gef.swing;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Map;

/**
 * Places a new shape where the user clicks. While the placer is set on a canvas it receives the
 * mouse events of the canvas and of the shapes on it; a press and a release at (nearly) the
 * same point make a click. The cursor becomes a cross hair where a click would place a shape.
 */
public abstract class ShapePlacerByClick {
    /**
     * The most pixels a release may be from its press, on each axis, and still count as a click. A
     * press at (10,10) and a release at (14,6) is still a click.
     */
    private static final int CLICK_TOLERANCE = 4;

    protected CanvasVCImpl canvasvc;
    protected CanvasModelImpl canvasm;
    /** the point of the click being served, in canvas coordinates */
    protected int placeX;
    protected int placeY;

    /**
     * Set only by a press that reached this placer; a release with no press before it is ignored.
     */
    private boolean pressed = false;
    private int pressX;
    private int pressY;

    public ShapePlacerByClick(CanvasVCImpl canvasvc) {
        this.canvasvc = canvasvc;
        this.canvasm = (CanvasModelImpl) canvasvc.getModel();
    }

    public CanvasVCImpl getCanvasVC() {
        return canvasvc;
    }

    /**
     * The class of the shape a click creates.
     */
    public abstract String getMainShapeModelClassName();

    /**
     * Model class name to view class name, for every shape this placer creates.
     */
    public abstract Map getShapeMVCClassNamesMap();

    /**
     * Whether a click at the point, on sourcevc (which may be the canvas, or null while only
     * moving), creates a shape.
     */
    protected abstract boolean isCreateShape(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy);

    /**
     * Whether the new shape must be anchored by anchorToTheTarget.
     */
    protected boolean isCreateShapeWithAnchoring(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
        return false;
    }

    /**
     * Anchors the new shape and builds what goes with it. Returns the shape at the top of the new
     * shapes' hierarchy, or null when the shape cannot be placed there; it is then removed.
     */
    protected ShapeModelImpl anchorToTheTarget(ShapeModelImpl shape, SwingVCImpl sourcevc) {
        return shape;
    }

    /**
     * Runs after each placement.
     */
    protected void handlerAfterCreateShape() {
        canvasvc.getGuiComponent().repaint();
    }

    /**
     * Creates the main shape centered on the click and puts it on the canvas.
     */
    public ShapeModelImpl createShape() {
        ShapeModelImpl shape;
        try {
            // Any failure, a wrong class or a missing no-argument constructor included, becomes an
            // IllegalStateException.
            shape = (ShapeModelImpl) Class.forName(getMainShapeModelClassName())
                .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + getMainShapeModelClassName() + ": " + e);
        }
        // Centers the default-size shape on the click: a 20 by 20 shape placed at (100,50) gets
        // its corner at (90,40).
        shape.initialize(canvasm, placeX - shape.getDefaultWidth() / 2,
                         placeY - shape.getDefaultHeight() / 2);
        canvasm.addLast(shape);
        return shape;
    }

    public void mousePressed(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
        pressed = true;
        pressX = canvasx;
        pressY = canvasy;
    }

    public void mouseReleased(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
        if (!pressed) {
            return;
        }
        // Cleared before the distance test, so a press that ends as a drag still ends the press.
        pressed = false;
        if (Math.abs(canvasx - pressX) > CLICK_TOLERANCE || Math.abs(canvasy - pressY) > CLICK_TOLERANCE) {
            return;
        }
        clicked(e, sourcevc, canvasx, canvasy);
    }

    /**
     * Serves a click: creates the shape, anchors it if needed, then runs handlerAfterCreateShape.
     */
    protected void clicked(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
        if (!isCreateShape(e, sourcevc, canvasx, canvasy)) {
            return;
        }
        // Set only after isCreateShape agrees, because createShape reads them.
        placeX = canvasx;
        placeY = canvasy;
        ShapeModelImpl shape = createShape();
        if (isCreateShapeWithAnchoring(e, sourcevc, canvasx, canvasy)) {
            ShapeModelImpl top = anchorToTheTarget(shape, sourcevc);
            // The new shape and everything that goes with it are removed, and
            // handlerAfterCreateShape does not run.
            if (top == null) {
                ShapeModelImpl.removeWithRelatedShapes(Collections.singleton(shape));
                return;
            }
        }
        handlerAfterCreateShape();
    }

    public void mouseMoved(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
        // sourcevc may be null here, so isCreateShape must accept null.
        boolean ok = isCreateShape(e, sourcevc, canvasx, canvasy);
        canvasvc.getGuiComponent().setCursor(ok ? Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR)
                                             : Cursor.getDefaultCursor());
    }

    public void mouseExited(MouseEvent e) {
        canvasvc.getGuiComponent().setCursor(Cursor.getDefaultCursor());
    }
}
