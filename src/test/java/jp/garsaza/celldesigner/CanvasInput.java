package jp.garsaza.celldesigner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Input on the canvas of a model frame as a user gives it: palette buttons, clicks, and
 * right-clicks that open the popups of species, compartments and reactions (points are pixels of
 * the frame's drawing panel); answers to the dialogs that follow; File &gt; Save As.
 */
class CanvasInput {

    static Component canvas(Container c) {
        for (Component child : c.getComponents()) {
            if (child.getClass().getSimpleName().equals("OffscreenPanel")) {
                return child;
            }
            if (child instanceof Container) {
                Component p = canvas((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    static PaletteToolBarButton button(Container c, String code) {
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

    static void palette(String code) throws Exception {
        PaletteToolBarButton b = button(MainWindow.getLastInstance(), code);
        EditorFixture.onEdt(() -> {
            b.setSelected(false);
            b.doClick(0);
        });
    }

    static MouseEvent event(Component c, int id, int x, int y, int button) {
        int mod = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        return new MouseEvent(c, id, System.currentTimeMillis(), mod, x, y, id == MouseEvent.MOUSE_MOVED ? 0 : 1,
                button == 3 && id == MouseEvent.MOUSE_RELEASED, id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : button);
    }

    /** Press (and drag) and release on the canvas, later on the event thread: the canvas may open a modal dialog. */
    static void pressLater(SBModelFrame f, int x, int y, int x2, int y2) {
        Component p = canvas(f);
        SwingUtilities.invokeLater(() -> {
            p.dispatchEvent(event(p, MouseEvent.MOUSE_PRESSED, x, y, 1));
            if (x2 != x || y2 != y) {
                p.dispatchEvent(event(p, MouseEvent.MOUSE_DRAGGED, x2, y2, 1));
            }
            p.dispatchEvent(event(p, MouseEvent.MOUSE_RELEASED, x2, y2, 1));
        });
    }

    /** A palette symbol put on the canvas by a click (or a drag) and named in the name dialog. */
    static void place(SBModelFrame f, String code, int x, int y, int x2, int y2, String name) throws Exception {
        palette(code);
        pressLater(f, x, y, x2, y2);
        Window d = EditorFixture.waitWindow("Name of the");
        JTextField field = EditorFixture.find(d, JTextField.class, null);
        EditorFixture.onEdt(() -> field.setText(name));
        EditorFixture.clickLater(d, "OK");
        while (d.isShowing()) {
            Thread.sleep(50);
        }
        EditorFixture.onEdt(() -> { });
        palette("SELECT_MODE");
    }

    static void click(SBModelFrame f, int x, int y) throws Exception {
        Component p = canvas(f);
        EditorFixture.onEdt(() -> {
            p.dispatchEvent(event(p, MouseEvent.MOUSE_MOVED, x, y, 0));
            p.dispatchEvent(event(p, MouseEvent.MOUSE_PRESSED, x, y, 1));
            p.dispatchEvent(event(p, MouseEvent.MOUSE_RELEASED, x, y, 1));
        });
    }

    /** Right-click on the element at the point, then its popup's item (later: it may open a modal dialog). */
    static void popupItem(SBModelFrame f, int x, int y, String item) throws Exception {
        Component p = canvas(f);
        EditorFixture.onEdt(() -> {
            p.dispatchEvent(event(p, MouseEvent.MOUSE_PRESSED, x, y, 3));
            p.dispatchEvent(event(p, MouseEvent.MOUSE_RELEASED, x, y, 3));
        });
        JPopupMenu[] popup = new JPopupMenu[1];
        EditorFixture.onEdt(() -> {
            for (MenuElement e : MenuSelectionManager.defaultManager().getSelectedPath()) {
                if (e instanceof JPopupMenu) {
                    popup[0] = (JPopupMenu) e;
                }
            }
        });
        if (popup[0] == null) {
            throw new AssertionError("no popup at " + x + "," + y);
        }
        for (Component c : popup[0].getComponents()) {
            if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                SwingUtilities.invokeLater(() -> {
                    popup[0].setVisible(false);
                    ((JMenuItem) c).doClick(0);
                });
                return;
            }
        }
        throw new AssertionError("no popup item " + item);
    }

    /** Clicks the button of the showing dialog with the title, waits until it closes. */
    static void answer(String title, String button) throws Exception {
        Window d = EditorFixture.waitWindow(title);
        EditorFixture.clickLater(d, button);
        while (d.isShowing()) {
            Thread.sleep(50);
        }
        EditorFixture.onEdt(() -> { });
    }

    /** Closes every showing modal dialog with the button of that text (optional messages). */
    static void answerAll(String button) throws Exception {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal() && EditorFixture.find(w, javax.swing.AbstractButton.class, button) != null) {
                answer(((Dialog) w).getTitle(), button);
            }
        }
    }

    /** File &gt; Save As to the file (which must not exist), answering the consistency check with Save. */
    static void saveAs(SBModelFrame f, java.io.File file) throws Exception {
        EditorFixture.menuLater("File", "Save As...");
        javax.swing.JFileChooser chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Dialog) {
                    chooser = EditorFixture.find(w, javax.swing.JFileChooser.class, null);
                }
            }
            Thread.sleep(100);
        }
        javax.swing.JFileChooser c = chooser;
        SwingUtilities.invokeLater(() -> {
            c.setSelectedFile(file);
            c.approveSelection();
        });
        for (int i = 0; i < 100 && f.hasChanged(); i++) {
            Thread.sleep(100);
            answerAll("Save");
        }
        EditorFixture.onEdt(() -> { });
    }
}
