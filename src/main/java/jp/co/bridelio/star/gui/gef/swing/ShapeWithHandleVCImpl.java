/*
 * Draws a shape's corner handles and turns a press on one into a resize. The component paints the
 * shape and then the handles, and its hit test also accepts handle squares that lie outside the
 * shape. A press on a handle records the canvas point. Each drag passes the delta through that
 * handle's mover, applies what is left to the model, and advances the recorded point. The release
 * ends the handle drag, and any other press goes to the parent class.
 */
package jp.co.bridelio.star.gui.gef.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The view of a shape with handles. The handles show while the shape is the single selected one
 * (states 9 and 10); dragging a handle resizes the shape, as far as that handle's mover allows.
 */
public class ShapeWithHandleVCImpl extends AnchoredShapeVCImpl {
    /**
     * Integer halving gives 2, so each square spans two pixels on each side of its corner.
     */
    protected static final int HANDLE_SIZE = 5;

    /**
     * Indexed by handle number. The constructor gives each handle an active SimpleMoverImpl, so
     * every handle moves freely until setHandleMovers replaces them.
     */
    protected MoverImpl[] handleMovers;
    /**
     * -1 while no handle is being dragged.
     */
    private int draggedHandle = -1;
    /**
     * The canvas point the last applied delta reached. The next delta is measured from here.
     */
    private int lastX;
    private int lastY;

    public ShapeWithHandleVCImpl() {
        handleMovers = new MoverImpl[getHandleCount()];
        for (int i = 0; i < handleMovers.length; i++) {
            handleMovers[i] = new SimpleMoverImpl();
        }
    }

    protected Class getExpectedModelClass() {
        return ShapeWithHandleModelImpl.class;
    }

    /**
     * One mover per handle, in handle order.
     */
    public void setHandleMovers(MoverImpl[] movers) {
        handleMovers = movers;
    }

    protected int getHandleCount() {
        return 4;
    }

    /**
     * The handle points in canvas coordinates: the corners north-west, north-east, south-east,
     * south-west.
     */
    protected Point[] getHandlePoints() {
        Rectangle r = getGUIBounds();
        // Bounds (10,20,30,40) give (10,20), (39,20), (39,59) and (10,59), the last pixel inside
        // each corner.
        return new Point[] { new Point(r.x, r.y), new Point(r.x + r.width - 1, r.y),
                             new Point(r.x + r.width - 1, r.y + r.height - 1),
                             new Point(r.x, r.y + r.height - 1) };
    }

    /**
     * Changes the model as the given handle is dragged by dx, dy.
     */
    protected void moveHandle(int index, int dx, int dy) {
        ((ShapeWithHandleModelImpl) getModel()).resizeByHandle(index, dx, dy);
    }

    boolean hasActiveHandle() {
        for (int i = 0; i < handleMovers.length; i++) {
            MoverImpl m = handleMovers[i];
            // Any mover that is not a SimpleMoverImpl counts as active; a SimpleMoverImpl counts
            // only while it is active.
            if (!(m instanceof SimpleMoverImpl) || ((SimpleMoverImpl) m).isActive()) {
                return true;
            }
        }
        return false;
    }

    protected boolean isHandled() {
        int state = ((ShapeModelImpl) getModel()).getSelectState();
        return state == 9 || state == 10;
    }

    class HandlePanel extends JPanel {
        public void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            paintGUIComponent(g2);
            paintHandles(g2);
        }

        public boolean contains(int x, int y) {
            if (!super.contains(x, y)) {
                return false;
            }
            // Inside the rectangle, a point counts only if it is on the shape itself or on a
            // handle.
            return containsCompletely(x, y) || getHandleAt(x, y) >= 0;
        }
    }

    protected JComponent createComponent() {
        JPanel p = new HandlePanel();
        // Not opaque, so the canvas shows through around the drawn shape.
        p.setOpaque(false);
        p.setBounds(getGUIComponentBounds());
        return p;
    }

    protected void paintHandles(Graphics2D g2) {
        if (!isHandled()) {
            return;
        }
        Rectangle rc = getGUIComponentBounds();
        Point[] points = getHandlePoints();
        Color c = g2.getColor();
        g2.setColor(Color.BLUE);
        int half = HANDLE_SIZE / 2;
        for (int i = 0; i < points.length; i++) {
            // Canvas point minus the component origin, less half, centres the square on the
            // corner.
            g2.fillRect(points[i].x - rc.x - half, points[i].y - rc.y - half, HANDLE_SIZE, HANDLE_SIZE);
        }
        g2.setColor(c);
    }

    /**
     * The handle at the given component point, or -1.
     */
    protected int getHandleAt(int x, int y) {
        if (!isHandled()) {
            return -1;
        }
        int canvasx = getCanvasX(x);
        int canvasy = getCanvasY(y);
        Point[] points = getHandlePoints();
        for (int i = 0; i < points.length; i++) {
            // A tolerance of 2 + 1 = 3 gives a 7×7 hit area, one pixel wider on each side than the
            // painted square.
            if (Math.abs(points[i].x - canvasx) <= HANDLE_SIZE / 2 + 1
                && Math.abs(points[i].y - canvasy) <= HANDLE_SIZE / 2 + 1) {
                return i;
            }
        }
        return -1;
    }

    public void mousePressed(MouseEvent e) {
        // While the canvas takes the presses of its shapes, handles are not checked.
        if (!canvasVC.needMousePressedEventOfSubVCs()) {
            int i = getHandleAt(e.getX(), e.getY());
            // This guards against setHandleMovers having given fewer movers than handles.
            if (i >= 0 && i < handleMovers.length) {
                draggedHandle = i;
                lastX = getCanvasX(e.getX());
                lastY = getCanvasY(e.getY());
                return;
            }
        }
        super.mousePressed(e);
    }

    public void mouseDragged(MouseEvent e) {
        if (draggedHandle >= 0) {
            int canvasx = getCanvasX(e.getX());
            int canvasy = getCanvasY(e.getY());
            DxDy dxDy = new DxDy(canvasx - lastX, canvasy - lastY);
            // The mover can shrink the delta in place, or zero it.
            handleMovers[draggedHandle].restrictDxDyForDrag(this, dxDy);
            if (dxDy.dx != 0 || dxDy.dy != 0) {
                moveHandle(draggedHandle, dxDy.dx, dxDy.dy);
                // Only the applied part is added, so a blocked part stays pending. With lastX 100,
                // a pointer at 106 and an allowed dx of 2, lastX becomes 102 and the next event
                // offers 4 again.
                lastX += dxDy.dx;
                lastY += dxDy.dy;
            }
            return;
        }
        super.mouseDragged(e);
    }

    public void mouseReleased(MouseEvent e) {
        if (draggedHandle >= 0) {
            // The release that ends a handle drag is not passed to the parent class.
            draggedHandle = -1;
            return;
        }
        super.mouseReleased(e);
    }
}
