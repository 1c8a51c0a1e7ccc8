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

    /**
     * One editor serves the whole JVM. Every test shares it, together with the models earlier
     * tests left open.
     */
    private static MainWindow window;

    /**
     * synchronized so that concurrent callers start the editor at most once.
     */
    public static synchronized MainWindow start() throws Exception {
        if (window == null) {
            File home = Files.createTempDirectory("editor-home").toFile();
            // This must be set before Application.main so the preferences are read from and
            // written to the new empty folder.
            System.setProperty("user.home", home.getPath());
            Application.main(new String[0]);
            window = MainWindow.getLastInstance();
            // This waits up to 10 s for the window to show and does not fail if it never does.
            for (int i = 0; i < 100 && !window.isShowing(); i++) {
                Thread.sleep(100);
            }
            // Events queued during start-up are run before the first test drives the editor.
            onEdt(() -> { });
        }
        return window;
    }

    /** The command that runs a class (JVM options first, then the class and its arguments) in a JVM of its own, on the tests' class path. */
    public static ProcessBuilder java(String... args) {
        java.util.List<String> cmd = new java.util.ArrayList<String>(java.util.List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/com.sun.java.swing.plaf.motif=ALL-UNNAMED", "-cp", System.getProperty("java.class.path")));
        cmd.addAll(java.util.List.of(args));
        // Error output is merged into standard output so a single log holds both.
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    /** Runs java(args) in the folder dir and waits for it to end with 0; returns what it printed (kept in dir/run.log). */
    public static String run(File dir, String... args) throws Exception {
        File log = new File(dir, "run.log");
        Process p = java(args).directory(dir).redirectOutput(log).start();
        try {
            // The child gets 180 s. destroyForcibly in finally also ends it after a timeout or a
            // failed assertion.
            org.junit.Assert.assertTrue("ended", p.waitFor(180, java.util.concurrent.TimeUnit.SECONDS));
        } finally {
            p.destroyForcibly();
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The printed output is the failure message, so a non-zero exit shows what the child
        // wrote.
        org.junit.Assert.assertEquals(out, 0, p.exitValue());
        return out;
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
            // A JMenu's items sit under its popup menu, so the walk steps into the popup. The
            // bar's own sub-elements are its menus.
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
        // invokeAndWait returns only after the action. An action that opens a modal dialog would
        // block here until the dialog closes, so menuLater is used for those.
        onEdt(() -> menuItem(path).doClick(0));
    }

    /** Clicks the menu item later on the event thread, for actions that open a modal dialog. */
    public static void menuLater(String... path) {
        SwingUtilities.invokeLater(() -> menuItem(path).doClick(0));
    }

    /** The showing dialog or frame whose title contains the text, waited for up to 30 s. */
    public static Window waitWindow(String title) throws Exception {
        // This polls 300 times at 100 ms, about 30 s. The title only has to contain the text, and
        // the first match in Window.getWindows order is returned.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
                if (w.isShowing() && t != null && t.contains(title)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + title + "; showing " + showing());
    }

    /** The first component of the type inside the container whose text (if it has one) is the given text. */
    public static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            // With a text given, only buttons whose text equals it match. The search is depth
            // first, and a child is tested before its descendants.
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
        // The button is looked up now and clicked later, so a modal dialog opened by the click
        // does not block the caller.
        SwingUtilities.invokeLater(() -> b.doClick(0));
    }

    /** A new model with the reaction s1 -> s2 drawn left to right along y 100, catalysed by s3 below it; select mode after. */
    public static SBModelFrame catalysedReaction(String name) throws Exception {
        SBModelFrame frame = newModel(name);
        place("GENERIC", 100, 100);
        place("GENERIC", 300, 100);
        place("GENERIC", 200, 250);
        connect("STATE_TRANSITION", 135, 100, 265, 100);
        connect("CATALYSIS", 200, 240, 200, 100);
        palette("SELECT_MODE");
        return frame;
    }

    /**
     * File > New with the given name, as a user does it; returns the new model's frame. The models
     * earlier tests left open are closed first once they are many: their rows of tabs would squeeze
     * the canvas to nothing on the small screen of xvfb-run.
     */
    public static SBModelFrame newModel(String name) throws Exception {
        // More than 8 open models triggers closing them all.
        if (window.getModels().size() > 8) {
            closeAll();
        }
        // The current model is remembered so newFrame waits for a different one.
        SBModelFrame before = window.getCurrentModel();
        menuLater("File", "New");
        Window dialog = waitWindow("New Document");
        javax.swing.JTextField field = find(dialog, javax.swing.JTextField.class, null);
        onEdt(() -> field.setText(name));
        clickLater(dialog, "OK");
        return newFrame(before);
    }

    /** File > Close All, declining to save the changed models. */
    public static void closeAll() throws Exception {
        menuLater("File", "Close All");
        waitFor(() -> {
            Dialog d = modal();
            // Each changed model's Confirmation is answered No on the poll that sees it, until no
            // model is left.
            if (d != null && "Confirmation".equals(d.getTitle())) {
                clickLater(d, "No");
            }
            return window.getModels().isEmpty();
        });
    }

    /** Selects the list tab of the name ("Species", "Parameters", ...) under the canvas; returns its list panel. */
    public static jp.garsaza.sbml.util.ListPanel listTab(String name) throws Exception {
        jp.garsaza.sbml.util.ListPanel[] found = new jp.garsaza.sbml.util.ListPanel[1];
        // ArrayDeque.pop takes from the head and addAll appends at the tail, so the search is
        // breadth first, starting at the content pane.
        java.util.Deque<Component> todo = new java.util.ArrayDeque<>(java.util.List.of(window.getContentPane()));
        onEdt(() -> {
            while (found[0] == null && !todo.isEmpty()) {
                Component c = todo.pop();
                // The parent must be a JTabbedPane, so a panel with the same name elsewhere is not
                // selected.
                if (c instanceof jp.garsaza.sbml.util.ListPanel && name.equals(c.getName()) && c.getParent() instanceof javax.swing.JTabbedPane) {
                    found[0] = (jp.garsaza.sbml.util.ListPanel) c;
                    ((javax.swing.JTabbedPane) c.getParent()).setSelectedComponent(c);
                } else if (c instanceof Container) {
                    todo.addAll(java.util.Arrays.asList(((Container) c).getComponents()));
                }
            }
        });
        // This is null if no tab has the name.
        return found[0];
    }

    /**
     * File > Open with the file chosen in its file dialog, as a user does it, confirming the
     * consistency report that opening may show; returns the opened model's frame.
     */
    public static SBModelFrame open(File file) throws Exception {
        SBModelFrame before = window.getCurrentModel();
        menuLater("File", "Open");
        choose("Open", file);
        return newFrame(before);
    }

    /** Waits for a current model other than the one before, confirming the consistency report that opening may show. */
    public static SBModelFrame newFrame(SBModelFrame before) throws Exception {
        waitFor(() -> {
            Dialog d = modal();
            if (d != null && "SBML Consistency".equals(d.getTitle())) {
                clickLater(d, "OK");
            }
            // Done once a current model exists and it is not the one from before.
            return window.getCurrentModel() != null && window.getCurrentModel() != before;
        });
        return window.getCurrentModel();
    }

    /**
     * Picks the file in the file chooser dialog whose title contains the text, with the file type
     * that names its suffix.
     */
    public static void choose(String title, File file) throws Exception {
        javax.swing.JFileChooser chooser = find(waitWindow(title), javax.swing.JFileChooser.class, null);
        onEdt(() -> {
            for (javax.swing.filechooser.FileFilter f : chooser.getChoosableFileFilters()) {
                // Every filter other than accept-all that accepts the file is set in turn, so the
                // last one that accepts it stays chosen.
                if (f != chooser.getAcceptAllFileFilter() && f.accept(file)) {
                    chooser.setFileFilter(f);
                }
            }
            chooser.setSelectedFile(file);
        });
        // Approval runs later because it closes the modal chooser and may open the consistency
        // dialog.
        SwingUtilities.invokeLater(chooser::approveSelection);
    }

    /** File &gt; Save As to the file, answering the consistency check with Save. */
    public static void saveAs(SBModelFrame f, File file) throws Exception {
        menuLater("File", "Save As...");
        choose("Save", file);
        waitFor(() -> {
            Dialog d = modal();
            // Only a modal dialog with a Save button that holds no file chooser is answered. This
            // leaves the save file dialog itself alone.
            if (d != null && find(d, AbstractButton.class, "Save") != null && find(d, javax.swing.JFileChooser.class, null) == null) {
                clickLater(d, "Save");
            }
            // Saving is done once the file is non-empty, the frame's path is that file and the
            // model has no unsaved changes.
            return file.length() > 0 && file.equals(f.getPath()) && !f.hasChanged();
        });
    }

    /** Waits up to 30 s until the check, run on the event thread, holds. */
    public static void waitFor(java.util.function.BooleanSupplier check) throws Exception {
        boolean[] ok = new boolean[1];
        for (int i = 0; i < 300; i++) {
            // The check runs on the event thread so it can read Swing state. Its result is passed
            // out through the array.
            onEdt(() -> ok[0] = check.getAsBoolean());
            if (ok[0]) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out; showing " + showing());
    }

    /** The titles of the showing dialogs and frames. */
    private static java.util.List<String> showing() {
        java.util.List<String> titles = new java.util.ArrayList<String>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                titles.add(w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : w.getName());
            }
        }
        return titles;
    }

    /** Clicks the button of the showing window with the title and waits until it has closed. */
    public static void close(String title, String button) throws Exception {
        Window w = waitWindow(title);
        clickLater(w, button);
        // This waits up to 10 s for the window to close, then runs pending events before checking.
        for (int i = 0; i < 100 && w.isShowing(); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> { });
        if (w.isShowing()) {
            throw new AssertionError(title + " still showing");
        }
    }

    /** The components of the type inside the container, in layout order. */
    public static <T extends Component> java.util.List<T> all(Container c, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** The showing text fields of the window, in layout order. */
    public static java.util.List<javax.swing.JTextField> fields(Container c) {
        java.util.List<javax.swing.JTextField> showing = all(c, javax.swing.JTextField.class);
        // Fields that are present but hidden are dropped, so indexes count only visible fields.
        showing.removeIf(f -> !f.isShowing());
        return showing;
    }

    /** Sets the text of the field as typed (dialogs that read it on key release see it). */
    public static void type(javax.swing.JTextField field, String text) throws Exception {
        onEdt(() -> {
            field.setText(text);
            // The text is set first, so key-release listeners read the new text. A release event
            // inserts no character.
            field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED,
                    System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_0, '0'));
        });
    }

    /** The first component inside the container with the name. */
    public static Component named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = named((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the palette button with the codename (e.g. "GENERIC", "STATE_TRANSITION", "SQUARE", "LAYER_TEXT", "Macro01", "SELECT_MODE"). */
    public static void palette(String code) throws Exception {
        PaletteToolBarButton b = paletteButton(window, code);
        if (b == null) {
            throw new AssertionError("no palette button " + code);
        }
        onEdt(() -> b.doClick(0));
    }

    /** Presses the palette button later on the event thread, for buttons that open a modal dialog ("Macro10", "Macro15"). */
    public static void paletteLater(String code) {
        PaletteToolBarButton b = paletteButton(window, code);
        if (b == null) {
            throw new AssertionError("no palette button " + code);
        }
        SwingUtilities.invokeLater(() -> b.doClick(0));
    }

    private static PaletteToolBarButton paletteButton(Container c, String code) {
        for (PaletteToolBarButton b : all(c, PaletteToolBarButton.class)) {
            if (code.equals(b.getCodename())) {
                return b;
            }
        }
        return null;
    }

    /** The drawing panel of the current model, which takes the mouse. */
    public static javax.swing.JComponent canvas() {
        return canvas(window.getCurrentModel());
    }

    private static javax.swing.JComponent canvas(Container c) {
        for (Component child : c.getComponents()) {
            // The canvas is found by its simple class name.
            if (child.getClass().getSimpleName().equals("OffscreenPanel")) {
                return (javax.swing.JComponent) child;
            }
            if (child instanceof Container) {
                javax.swing.JComponent j = canvas((Container) child);
                if (j != null) {
                    return j;
                }
            }
        }
        return null;
    }

    /**
     * A mouse event (MouseEvent.MOUSE_PRESSED, ...) with the button (MouseEvent.BUTTON1 or BUTTON3)
     * at the logical point (x, y) of the current model's canvas; returns when it has run or when it
     * has opened a modal dialog (see modal(), answer()).
     */
    public static void mouse(int id, double x, double y, int button) throws Exception {
        SBModelFrame f = window.getCurrentModel();
        // The button mask is only set for press and drag. Release, click and move events report no
        // button held.
        int down = button == java.awt.event.MouseEvent.BUTTON3 ? java.awt.event.InputEvent.BUTTON3_DOWN_MASK
                : java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
        boolean held = id == java.awt.event.MouseEvent.MOUSE_PRESSED || id == java.awt.event.MouseEvent.MOUSE_DRAGGED;
        boolean moved = id == java.awt.event.MouseEvent.MOUSE_MOVED;
        // the point is taken on the canvas as it is when the event arrives (a new frame may still be laid out)
        SwingUtilities.invokeLater(() -> {
            javax.swing.JComponent cv = canvas(f);
            java.awt.geom.Rectangle2D view = f.getLogicalViewArea();
            double s = f.getZoomScale();
            // Turns the logical point into a canvas pixel. For example, x 60 with the view
            // starting at x 0 and zoom 1.5 gives sx 90.
            int sx = (int) Math.round((x - view.getX()) * s);
            int sy = (int) Math.round((y - view.getY()) * s);
            // The click count is 0 for moves and drags and 1 otherwise. Moves carry no button.
            cv.dispatchEvent(new java.awt.event.MouseEvent(cv, id, System.currentTimeMillis(), held ? down : 0,
                    sx, sy, moved || id == java.awt.event.MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, moved ? 0 : button));
        });
        // An empty task on the event thread returns once the queued event has run. If that event
        // opens a modal dialog, the dialog's own event loop runs the empty task, so this also
        // returns while the dialog is showing.
        onEdt(() -> { });
    }

    /** Moves to (x, y) and clicks there with the left button. */
    public static void click(double x, double y) throws Exception {
        // The pointer moves first so the canvas sees it over the point before the press.
        mouse(java.awt.event.MouseEvent.MOUSE_MOVED, x, y, 0);
        mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, x, y, java.awt.event.MouseEvent.BUTTON1);
        mouse(java.awt.event.MouseEvent.MOUSE_RELEASED, x, y, java.awt.event.MouseEvent.BUTTON1);
        mouse(java.awt.event.MouseEvent.MOUSE_CLICKED, x, y, java.awt.event.MouseEvent.BUTTON1);
    }

    /**
     * Clicks at (x, y) until the selected element is of the type (a window deactivation arriving
     * late from the X server can interrupt a click); returns it.
     */
    public static <T> T select(double x, double y, Class<T> type) throws Exception {
        // Up to 3 clicks are tried.
        for (int tries = 0; tries < 3; tries++) {
            click(x, y);
            Object o = window.getCurrentModel().getSelectedObject();
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " selected at " + x + "," + y);
    }

    /** Presses the left button at (x1, y1), drags in four steps to (x2, y2) and releases there. */
    public static void drag(double x1, double y1, double x2, double y2) throws Exception {
        mouse(java.awt.event.MouseEvent.MOUSE_MOVED, x1, y1, 0);
        mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, x1, y1, java.awt.event.MouseEvent.BUTTON1);
        for (int i = 1; i <= 4; i++) {
            // Step i of 4 is a quarter of the way further. For example, from (20, 5) to (250,
            // 135), step 1 is at (77.5, 37.5).
            mouse(java.awt.event.MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4,
                    java.awt.event.MouseEvent.BUTTON1);
        }
        mouse(java.awt.event.MouseEvent.MOUSE_RELEASED, x2, y2, java.awt.event.MouseEvent.BUTTON1);
    }

    /** The showing modal dialog, or null. */
    public static Dialog modal() {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
                return (Dialog) w;
            }
        }
        return null;
    }

    /** Closes the showing modal dialog with its button of the text; returns its title, or null if none shows. */
    public static String answer(String button) throws Exception {
        Dialog d = modal();
        if (d == null) {
            return null;
        }
        clickLater(d, button);
        for (int i = 0; i < 100 && d.isShowing(); i++) {
            Thread.sleep(50);
        }
        onEdt(() -> { });
        return d.getTitle();
    }

    /**
     * Palette button, then a click at (x, y) on the current model's canvas, as a user places a
     * species (the name dialog, if it opens, is answered with OK and the proposed id).
     */
    public static void place(String code, double x, double y) throws Exception {
        palette(code);
        // Only a press and a release are sent, with no move or click event, unlike click().
        mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, x, y, java.awt.event.MouseEvent.BUTTON1);
        mouse(java.awt.event.MouseEvent.MOUSE_RELEASED, x, y, java.awt.event.MouseEvent.BUTTON1);
        // A missing dialog is accepted here, because answer returns null.
        answer("OK");
    }

    /** As place(code, x, y), with the name typed into the name dialog. */
    public static void place(String code, double x, double y, String name) throws Exception {
        palette(code);
        mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, x, y, java.awt.event.MouseEvent.BUTTON1);
        mouse(java.awt.event.MouseEvent.MOUSE_RELEASED, x, y, java.awt.event.MouseEvent.BUTTON1);
        name(name);
    }

    /** Types the text (null: keeps the proposed one) into the showing name dialog, waited for up to 5 s, and closes it with OK. */
    public static void name(String text) throws Exception {
        // This waits up to 5 s, polling every 100 ms, for a modal dialog.
        for (int i = 0; i < 50 && modal() == null; i++) {
            Thread.sleep(100);
        }
        if (text != null) {
            javax.swing.JTextField field = find(modal(), javax.swing.JTextField.class, null);
            onEdt(() -> field.setText(text));
        }
        if (answer("OK") == null) {
            throw new AssertionError("no name dialog");
        }
    }

    /**
     * Right-clicks at (x, y) on the canvas and clicks the item of the popup that shows. The click
     * is tried again if no popup shows: a window deactivation arriving late from the X server
     * interrupts the press (MainWindow's windowDeactivated).
     */
    public static void popup(double x, double y, String item) throws Exception {
        int tries = 0;
        do {
            mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, x, y, java.awt.event.MouseEvent.BUTTON3);
            mouse(java.awt.event.MouseEvent.MOUSE_RELEASED, x, y, java.awt.event.MouseEvent.BUTTON3);
        } while (++tries < 3 && showingItem(item) == null);
        popupItem(item);
    }

    /** Clicks the item of the showing popup menu (null: its first item), later: it may open a modal dialog. */
    public static void popupItem(String item) throws Exception {
        JMenuItem mi = showingItem(item);
        if (mi == null) {
            throw new AssertionError("no popup item " + item);
        }
        SwingUtilities.invokeLater(() -> {
            // The popup is hidden before the item's action runs.
            mi.getParent().setVisible(false);
            mi.doClick(0);
        });
        onEdt(() -> { });
    }

    /** The item of the showing popup menu, waited for up to 1 s; null if none shows. */
    private static JMenuItem showingItem(String item) throws Exception {
        JMenuItem[] found = new JMenuItem[1];
        for (int i = 0; i < 10 && found[0] == null; i++) {
            // The first look does not wait. Ten looks with 100 ms between them cover about 0.9 s.
            Thread.sleep(i == 0 ? 0 : 100);
            onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    for (javax.swing.JPopupMenu p : all(w, javax.swing.JPopupMenu.class)) {
                        for (JMenuItem mi : all(p, JMenuItem.class)) {
                            // Popups that exist but are hidden are skipped. The first match wins,
                            // and a null item matches the first item of a showing popup.
                            if (found[0] == null && p.isShowing() && (item == null || item.equals(mi.getText()))) {
                                found[0] = mi;
                            }
                        }
                    }
                }
            });
        }
        return found[0];
    }

    /**
     * Palette button of a reaction (e.g. "STATE_TRANSITION", "CATALYSIS"), then a click on each
     * point in turn: connect("STATE_TRANSITION", x1, y1, x2, y2) joins the species at the first
     * point to the one at the second.
     */
    public static void connect(String code, double... xy) throws Exception {
        palette(code);
        // Coordinates are taken in pairs. A trailing odd value is ignored.
        for (int i = 0; i + 1 < xy.length; i += 2) {
            click(xy[i], xy[i + 1]);
        }
    }
}
