package jp.garsaza.celldesigner;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Draws a model as a user does: palette button, then mouse presses, drags and releases on the
 * canvas of the current model (they reach GMouseInterpreter through ZoomFrame and MainWindow).
 * The model: one compartment, three proteins (two inside the compartment), two state
 * transitions s1 -> s2 -> s3.
 */
public class DrawnModel {

    /** Draws the model into the frame, which must be the current model. */
    public static void draw(SBModelFrame frame) throws Exception {
        palette("SQUARE");
        mouse(frame, MouseEvent.MOUSE_PRESSED, 40, 40);
        mouse(frame, MouseEvent.MOUSE_DRAGGED, 200, 150);
        mouse(frame, MouseEvent.MOUSE_DRAGGED, 360, 260);
        mouse(frame, MouseEvent.MOUSE_RELEASED, 360, 260);
        palette("GENERIC");
        click(frame, 110, 100);
        click(frame, 110, 200);
        click(frame, 480, 200);
        palette("STATE_TRANSITION");
        click(frame, 110, 100);
        click(frame, 110, 200);
        palette("STATE_TRANSITION");
        click(frame, 110, 200);
        click(frame, 480, 200);
        palette("SELECT_MODE");
    }

    /** Clicks the palette button with the code name. */
    public static void palette(String code) throws Exception {
        EditorFixture.onEdt(() -> {
            PaletteToolBarButton b = button(MainWindow.getLastInstance(), code);
            if (b == null) {
                throw new AssertionError("no palette button " + code);
            }
            if (b.isSelected()) {
                b.setSelected(false);
            }
            b.doClick(0);
        });
    }

    private static PaletteToolBarButton button(Container c, String code) {
        for (Component child : c.getComponents()) {
            if (child instanceof PaletteToolBarButton && code.equals(((PaletteToolBarButton) child).getCodename())) {
                return (PaletteToolBarButton) child;
            }
            if (child instanceof Container) {
                PaletteToolBarButton b = button((Container) child, code);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    public static void click(SBModelFrame frame, double x, double y) throws Exception {
        mouse(frame, MouseEvent.MOUSE_MOVED, x, y);
        mouse(frame, MouseEvent.MOUSE_PRESSED, x, y);
        mouse(frame, MouseEvent.MOUSE_RELEASED, x, y);
    }

    /** Sends a mouse event at the logical point (x, y) to the frame's drawing panel. */
    public static void mouse(SBModelFrame frame, int id, double x, double y) throws Exception {
        EditorFixture.onEdt(() -> {
            JComponent panel = canvas(frame);
            Rectangle2D view = frame.getLogicalViewArea();
            double s = panel.getWidth() / view.getWidth();
            int px = (int) Math.round((x - view.getX()) * s);
            int py = (int) Math.round((y - view.getY()) * s);
            int mod = id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
            panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), mod, px, py, 1, false,
                    id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
        });
    }

    private static JComponent canvas(Container c) {
        for (Component child : c.getComponents()) {
            if (child.getClass().getSimpleName().equals("OffscreenPanel")) {
                return (JComponent) child;
            }
            if (child instanceof Container) {
                JComponent p = canvas((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
