package jp.garsaza.celldesigner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedStraightLine;
import jp.caldatra.graphics.draw.GStructure;

/**
 * Draws a model as a user does: palette button, then mouse presses, drags and releases on the
 * canvas of the current model (they reach GMouseInterpreter through ZoomFrame and MainWindow).
 * The model: one compartment, three proteins (two inside the compartment), two state
 * transitions s1 -> s2 -> s3 (the second from the east side of s2 to the west side of s3, with two
 * crease points).
 */
public class DrawnModel {

    /** Draws the model into the frame, which must be the current model. */
    public static void draw(SBModelFrame frame) throws Exception {
        palette("SQUARE");
        mouse(frame, MouseEvent.MOUSE_PRESSED, 40, 40);
        mouse(frame, MouseEvent.MOUSE_DRAGGED, 200, 150);
        mouse(frame, MouseEvent.MOUSE_DRAGGED, 360, 260);
        mouse(frame, MouseEvent.MOUSE_RELEASED, 360, 260);
        species(frame, 110, 100);
        species(frame, 110, 200);
        species(frame, 480, 200);
        reaction(frame, 110, 100, 110, 200);
        // the second reaction gets two crease points, as after setting them in the preferences
        int creases = GLinkedLine.getDefaultCreasePointNumber();
        GLinkedLine.setDefaultCreasePointNumber(2);
        try {
            reaction(frame, 147, 200, 443, 200);
        } finally {
            GLinkedLine.setDefaultCreasePointNumber(creases);
        }
        palette("SELECT_MODE");
    }

    /** A complex centred at (300, 200) holding two proteins, dragged into it from outside. */
    public static void complex(SBModelFrame frame) throws Exception {
        palette("COMPLEX");
        click(frame, 300, 200);
        species(frame, 100, 330);
        species(frame, 500, 330);
        palette("SELECT_MODE");
        drag(frame, 100, 330, 290, 195);
        drag(frame, 500, 330, 300, 215);
    }

    /** Presses at (x1, y1), drags in steps to (x2, y2) and releases there. */
    public static void drag(SBModelFrame frame, double x1, double y1, double x2, double y2) throws Exception {
        mouse(frame, MouseEvent.MOUSE_MOVED, x1, y1);
        mouse(frame, MouseEvent.MOUSE_PRESSED, x1, y1);
        for (int i = 1; i <= 10; i++) {
            mouse(frame, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        mouse(frame, MouseEvent.MOUSE_RELEASED, x2, y2);
    }

    /** A generic protein centred at (x, y). */
    public static void species(SBModelFrame frame, double x, double y) throws Exception {
        palette("GENERIC");
        click(frame, x, y);
    }

    /** A state transition from the species at (x1, y1) to the one at (x2, y2). */
    public static void reaction(SBModelFrame frame, double x1, double y1, double x2, double y2) throws Exception {
        palette("STATE_TRANSITION");
        click(frame, x1, y1);
        click(frame, x2, y2);
    }

    /**
     * The layout of the model's diagram as sorted text: bounds of every framed element, and for
     * every reaction its anchor positions, line end points and crease points.
     */
    public static String layout(SBModelFrame frame) {
        GStructure g = frame.getSBModel().getGStructure();
        List<String> rows = new ArrayList<>();
        List<Object> framed = new ArrayList<>(g.getAtoms());
        framed.addAll(g.getContainers());
        for (Object o : framed) {
            if (o instanceof GFramed) {
                rows.add(o.getClass().getSimpleName() + " " + rect(((GFramed) o).getFrameBounds()));
            }
        }
        for (Object o : g.getLinks()) {
            if (!(o instanceof ReactionLink)) {
                continue;
            }
            ReactionLink link = (ReactionLink) o;
            StringBuilder b = new StringBuilder(link.getParentReaction().getId());
            for (Object lpi : link.getSourcesLinkPositionInfo()) {
                b.append(" from ").append(lpi == null ? "-" : ((GLinkPositionInfo) lpi).getPosition());
            }
            for (Object lpi : link.getDistinationsLinkPositionInfo()) {
                b.append(" to ").append(lpi == null ? "-" : ((GLinkPositionInfo) lpi).getPosition());
            }
            if (link.getGLinkedShape() instanceof GLinkedCreaseLine) {
                GLinkedCreaseLine shape = (GLinkedCreaseLine) link.getGLinkedShape();
                for (GLinkedStraightLine line : shape.getLines()) {
                    b.append(" line ").append(point(line.getStartPoint())).append("-").append(point(line.getEndPoint()));
                }
                for (GEditPoint p : shape.getEditPoints()) {
                    b.append(" crease ").append(point(p.getPosition()));
                }
            }
            rows.add(b.toString());
        }
        Collections.sort(rows);
        return String.join("\n", rows);
    }

    private static String rect(Rectangle2D r) {
        return String.format("%.1f,%.1f %.1fx%.1f", r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    private static String point(Point2D p) {
        return String.format("%.1f,%.1f", p.getX(), p.getY());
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

    /**
     * Sends a mouse event at the logical point (x, y) to the frame's drawing panel; a name input
     * dialog that the event opens is answered with OK.
     */
    public static void mouse(SBModelFrame frame, int id, double x, double y) throws Exception {
        final boolean[] done = { false };
        SwingUtilities.invokeLater(() -> {
            JComponent panel = canvas(frame);
            Rectangle2D view = frame.getLogicalViewArea();
            double s = panel.getWidth() / view.getWidth();
            int px = (int) Math.round((x - view.getX()) * s);
            int py = (int) Math.round((y - view.getY()) * s);
            int mod = id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
            panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), mod, px, py, 1, false,
                    id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
            done[0] = true;
        });
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()
                        && EditorFixture.find(w, AbstractButton.class, "OK") != null) {
                    EditorFixture.clickLater(w, "OK");
                    Thread.sleep(200);
                }
            }
        }
        EditorFixture.onEdt(() -> { });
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
