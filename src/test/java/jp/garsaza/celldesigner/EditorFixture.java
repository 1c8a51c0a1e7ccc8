package jp.garsaza.celldesigner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * The editor started once per test JVM as its start does (Application.main), with the preferences
 * in a fresh home folder, and small helpers that drive it through its menus and dialogs.
 */
public class EditorFixture {

    private static MainWindow window;

    public static synchronized MainWindow start() throws Exception {
        if (window == null) {
            File home = Files.createTempDirectory("editor-home").toFile();
            System.setProperty("user.home", home.getPath());
            Application.main(new String[0]);
            window = MainWindow.getLastInstance();
            for (int i = 0; i < 100 && !window.isShowing(); i++) {
                Thread.sleep(100);
            }
            onEdt(() -> { });
        }
        return window;
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The menu item at the path of texts, e.g. ("File", "New"). */
    public static JMenuItem menuItem(String... path) {
        JMenuBar bar = window.getJMenuBar();
        MenuElement current = bar;
        for (String text : path) {
            MenuElement next = null;
            for (MenuElement e : (current instanceof JMenu ? ((JMenu) current).getPopupMenu().getSubElements() : current.getSubElements())) {
                if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
                    next = e;
                    break;
                }
            }
            if (next == null) {
                throw new IllegalArgumentException("no menu item " + text);
            }
            current = next;
        }
        return (JMenuItem) current;
    }

    /** Clicks the menu item and waits for its action, which must not open a modal dialog. */
    public static void menu(String... path) throws Exception {
        onEdt(() -> menuItem(path).doClick(0));
    }

    /** Clicks the menu item later on the event thread, for actions that open a modal dialog. */
    public static void menuLater(String... path) {
        SwingUtilities.invokeLater(() -> menuItem(path).doClick(0));
    }

    /** The showing dialog or frame whose title contains the text, waited for up to 10 s. */
    public static Window waitWindow(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
                if (w.isShowing() && t != null && t.contains(title)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + title);
    }

    /** The first component of the type inside the container whose text (if it has one) is the given text. */
    public static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the button with the text in the window, later on the event thread. */
    public static void clickLater(Container c, String text) {
        AbstractButton b = find(c, AbstractButton.class, text);
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        SwingUtilities.invokeLater(() -> b.doClick(0));
    }

    /** File > New with the given name, as a user does it; returns the new model's frame. */
    public static SBModelFrame newModel(String name) throws Exception {
        SBModelFrame before = window.getCurrentModel();
        menuLater("File", "New");
        Window dialog = waitWindow("New Document");
        javax.swing.JTextField field = find(dialog, javax.swing.JTextField.class, null);
        onEdt(() -> field.setText(name));
        clickLater(dialog, "OK");
        for (int i = 0; i < 100 && (window.getCurrentModel() == null || window.getCurrentModel() == before); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> { });
        return window.getCurrentModel();
    }
}
