package jp.garsaza.celldesigner;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.junit.Test;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;

public class CanvasDrawTest {

    static PaletteToolBarButton button(Container c, String code) {
        for (Component child : c.getComponents()) {
            if (child instanceof PaletteToolBarButton && code.equals(((PaletteToolBarButton) child).getCodename())) {
                return (PaletteToolBarButton) child;
            }
            if (child instanceof Container) {
                PaletteToolBarButton b = button((Container) child, code);
                if (b != null) return b;
            }
        }
        return null;
    }

    static JComponent canvas(Container c) {
        for (Component child : c.getComponents()) {
            if (child.getClass().getSimpleName().equals("OffscreenPanel")) return (JComponent) child;
            if (child instanceof Container) {
                JComponent j = canvas((Container) child);
                if (j != null) return j;
            }
        }
        return null;
    }

    static MainWindow mainWindow() { try { return EditorFixture.start(); } catch (Exception e) { throw new RuntimeException(e); } }

    static void palette(String code) throws Exception {
        EditorFixture.onEdt(() -> button(mainWindow(), code).doClick(0));
    }

    /** Sends a mouse event at logical point (x, y) to the frame's canvas; returns when it has run or a modal dialog shows. */
    static void mouse(SBModelFrame f, int id, double x, double y, int button, int clicks) throws Exception {
        JComponent cv = canvas(f);
        Rectangle2D view = f.getLogicalViewArea();
        double s = f.getZoomScale();
        int sx = (int) Math.round((x - view.getX()) * s), sy = (int) Math.round((y - view.getY()) * s);
        int down = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        int mods = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? down : 0;
        MouseEvent e = new MouseEvent(cv, id, System.currentTimeMillis(), mods, sx, sy, clicks, false, id == MouseEvent.MOUSE_MOVED ? 0 : button);
        SwingUtilities.invokeLater(() -> cv.dispatchEvent(e));
        EditorFixture.onEdt(() -> { });
    }

    static void click(SBModelFrame f, double x, double y) throws Exception {
        mouse(f, MouseEvent.MOUSE_MOVED, x, y, 0, 0);
        mouse(f, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1, 1);
        mouse(f, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1, 1);
        mouse(f, MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON1, 1);
    }

    static void drag(SBModelFrame f, double x1, double y1, double x2, double y2) throws Exception {
        mouse(f, MouseEvent.MOUSE_MOVED, x1, y1, 0, 0);
        mouse(f, MouseEvent.MOUSE_PRESSED, x1, y1, MouseEvent.BUTTON1, 1);
        for (int i = 1; i <= 4; i++) mouse(f, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, MouseEvent.BUTTON1, 0);
        mouse(f, MouseEvent.MOUSE_RELEASED, x2, y2, MouseEvent.BUTTON1, 1);
    }

    static java.awt.Dialog modal() {
        for (Window w : Window.getWindows())
            if (w instanceof java.awt.Dialog && ((java.awt.Dialog) w).isModal() && w.isShowing()) return (java.awt.Dialog) w;
        return null;
    }

    /** Answers a modal dialog that may have opened with OK; returns its title or null. */
    static String answer() throws Exception {
        return answer("OK");
    }

    static String answer(String button) throws Exception {
        java.awt.Dialog d = modal();
        if (d == null) return null;
        String t = d.getTitle();
        EditorFixture.clickLater(d, button);
        for (int i = 0; i < 100 && d.isShowing(); i++) Thread.sleep(50);
        EditorFixture.onEdt(() -> { });
        return t;
    }

    /** Palette button, then a click on the canvas, with the name dialog answered. */
    static String place(SBModelFrame f, String code, double x, double y) throws Exception {
        palette(code);
        mouse(f, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1, 1);
        mouse(f, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1, 1);
        return answer();
    }

    static String speciesClass(SpeciesAlias a) {
        return ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(a.getOriginalSpecies(), null)).getAttributeValues()[0];
    }

    static SpeciesAlias alias(SBModelFrame f, String speciesId) {
        GStructure g = f.getSBModel().getGStructure();
        java.util.Vector all = new java.util.Vector(g.getAtoms());
        all.addAll(g.getContainableAtoms());
        for (Object o : all)
            if (o instanceof SpeciesAlias && ((SpeciesAlias) o).getOriginalSpecies().getId().equals(speciesId)) return (SpeciesAlias) o;
        return null;
    }

    static void dumpLinks(GStructure g) {
        for (Object o : g.getLinks()) System.out.println("LI " + o.getClass().getSimpleName() + " " + (o instanceof ReactionLink ? ((ReactionLink) o).getSymbol().getCode() + " " + ((ReactionLink) o).getSources() + " " + ((ReactionLink) o).getDistinations() + " " + ((GElement) o).getBounds() : ""));
    }

    static String state(SBModelFrame f) {
        Model m = f.getSBModel().getModel();
        GStructure g = f.getSBModel().getGStructure();
        return "species=" + m.getNumSpecies() + " reactions=" + m.getNumReactions() + " atoms=" + g.getAtoms().size() + " links=" + g.getLinks().size() + " groups=" + g.getGroups().size() + " selected=" + g.getSelecteds().size();
    }

    static void edit(String item) throws Exception {
        System.out.println("  [" + item + " enabled=" + EditorFixture.menuItem("Edit", item).isEnabled() + "]");
        EditorFixture.menuLater("Edit", item);
        EditorFixture.onEdt(() -> { });
        java.awt.Dialog d = modal();
        if (d != null) {
            System.out.println("  DIALOG " + d.getTitle());
            EditorFixture.clickLater(d, "Close");
            for (int i = 0; i < 100 && d.isShowing(); i++) Thread.sleep(50);
            EditorFixture.onEdt(() -> { });
        }
    }

    static java.util.List<javax.swing.JTextField> fields(Container c) {
        java.util.List<javax.swing.JTextField> l = new java.util.ArrayList<>();
        for (Component ch : c.getComponents()) {
            if (ch instanceof javax.swing.JTextField) l.add((javax.swing.JTextField) ch);
            else if (ch instanceof Container) l.addAll(fields((Container) ch));
        }
        return l;
    }

    static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component ch : c.getComponents()) {
            if (ch instanceof javax.swing.JLabel) sb.append(((javax.swing.JLabel) ch).getText()).append('|');
            if (ch instanceof javax.swing.AbstractButton) sb.append('[').append(((javax.swing.AbstractButton) ch).getText()).append(']');
            if (ch instanceof javax.swing.text.JTextComponent) sb.append(((javax.swing.text.JTextComponent) ch).getText()).append('|');
            if (ch instanceof Container) sb.append(texts((Container) ch));
        }
        return sb.toString();
    }

    static String pos(SBModelFrame f) {
        StringBuilder sb = new StringBuilder();
        for (Object o : f.getSBModel().getGStructure().getAtoms()) sb.append(((GElement) o).getBounds().getX()).append(',').append(((GElement) o).getBounds().getY()).append(' ');
        return sb.toString();
    }

    @Test
    public void alignAndGrid() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("align_test");
        place(f, "GENERIC", 100, 100);
        place(f, "GENERIC", 250, 170);
        place(f, "GENERIC", 450, 130);
        System.out.println("A0 " + pos(f));
        edit("Select All");
        for (String a : new String[] {"Left", "Horizontal Center", "Right", "Top", "VerticalCenter", "Bottom", "Width", "Depth"}) {
            edit("Select All");
            System.out.println("  [" + a + " enabled=" + EditorFixture.menuItem("Edit", "Alignment", a).isEnabled() + "]");
            EditorFixture.menu("Edit", "Alignment", a);
            System.out.println("A " + a + " " + pos(f));
            edit("Undo");
            System.out.println("A undo " + pos(f) + " selected=" + f.getSBModel().getGStructure().getSelecteds().size());
        }
        // grid
        jp.caldatra.graphics.draw.GMouseInterpreter mi = jp.caldatra.graphics.draw.GMouseInterpreter.getInstance();
        System.out.println("G0 snap=" + mi.isGridSnapON() + " " + f.isGridSnaped() + " show=" + f.isGridShowing() + " size=" + mi.getGridWidth() + "x" + mi.getGridHeight());
        edit("Grid Snap");
        edit("Grid Visible");
        System.out.println("G1 snap=" + mi.isGridSnapON() + " " + f.isGridSnaped() + " show=" + f.isGridShowing());
        EditorFixture.menuLater("Edit", "Set Grid Size...");
        EditorFixture.onEdt(() -> { });
        Window gd = EditorFixture.waitWindow("Setting of grid snap size");
        EditorFixture.onEdt(() -> { for (javax.swing.JTextField t : fields(gd)) { t.setText("20"); t.dispatchEvent(new java.awt.event.KeyEvent(t, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_0, '0')); } });
        EditorFixture.clickLater(gd, "OK");
        EditorFixture.onEdt(() -> { });
        System.out.println("G1b showing=" + gd.isShowing() + " size=" + mi.getGridWidth() + "x" + mi.getGridHeight());
        System.out.println("SIZE " + f.getSBModel().getModelSize());
        place(f, "GENERIC", 303, 307);
        System.out.println("G2 " + pos(f));
        edit("Input Repeat");
        edit("Name Input Dialog");
        palette("SIMPLE_MOLECULE");
        mouse(f, MouseEvent.MOUSE_PRESSED, 100, 250, MouseEvent.BUTTON1, 1);
        mouse(f, MouseEvent.MOUSE_RELEASED, 100, 250, MouseEvent.BUTTON1, 1);
        System.out.println("R1 dialog=" + modal() + " mode=" + mi.checkMode() + " " + f.getSBModel().getModel().getNumSpecies());
        mouse(f, MouseEvent.MOUSE_PRESSED, 300, 250, MouseEvent.BUTTON1, 1);
        mouse(f, MouseEvent.MOUSE_RELEASED, 300, 250, MouseEvent.BUTTON1, 1);
        System.out.println("R2 dialog=" + modal() + " mode=" + mi.checkMode() + " " + f.getSBModel().getModel().getNumSpecies());
        edit("Input Repeat");
        edit("Name Input Dialog");
        edit("Grid Snap");
        edit("Grid Visible");
    }

    static javax.swing.JMenuItem popupItem(String text) {
        for (Window w : Window.getWindows()) {
            if (!w.isShowing()) continue;
            javax.swing.JMenuItem mi = popupItem(w, text);
            if (mi != null) return mi;
        }
        return null;
    }

    static javax.swing.JMenuItem popupItem(Container c, String text) {
        for (Component ch : c.getComponents()) {
            if (ch instanceof javax.swing.JPopupMenu && ch.isShowing()) {
                for (Component i : ((Container) ch).getComponents())
                    if (i instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) i).getText())) return (javax.swing.JMenuItem) i;
            }
            if (ch instanceof Container) {
                javax.swing.JMenuItem mi = popupItem((Container) ch, text);
                if (mi != null) return mi;
            }
        }
        return null;
    }

    static void layerMenu(jp.garsaza.celldesigner.layer.swing.LayerTreePanel tree, int row, String item) throws Exception {
        EditorFixture.onEdt(() -> {
            java.awt.Rectangle r = tree.getRowBounds(row);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK | InputEvent.BUTTON3_MASK, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
        });
        javax.swing.JMenuItem mi = popupItem(item);
        System.out.println("  LAYERMENU " + item + " -> " + mi);
        EditorFixture.onEdt(() -> { mi.doClick(0); ((javax.swing.JPopupMenu) mi.getParent()).setVisible(false); });
    }

    @Test
    public void layers() throws Exception {
        MainWindow mw = EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("layer_test");
        GStructure g = f.getSBModel().getGStructure();
        EditorFixture.menuLater("Edit", "Add Layer");
        EditorFixture.onEdt(() -> { });
        System.out.println("L0 " + answer("Add Layer") + " layers=" + g.getLayers());
        jp.garsaza.celldesigner.layer.LayerManager lm = (jp.garsaza.celldesigner.layer.LayerManager) g.getLayers().lastElement();
        System.out.println("L1 name=" + lm.getName() + " enabled=" + button(mw, "LAYER_TEXT").isEnabled());
        palette("LAYER_TEXT");
        drag(f, 50, 50, 150, 100);
        java.awt.Dialog d = modal();
        System.out.println("L2 dialog " + (d == null ? null : d.getTitle()));
        if (d != null) {
            EditorFixture.onEdt(() -> ((javax.swing.JTextArea) EditorFixture.find(d, javax.swing.JTextArea.class, null)).setText("note"));
            answer();
        }
        palette("LAYER_SQUARE");
        drag(f, 200, 50, 300, 120);
        System.out.println("L3sq " + answer());
        palette("LAYER_OVAL");
        drag(f, 350, 50, 450, 120);
        System.out.println("L3ov " + answer());
        palette("LAYER_LINE");
        drag(f, 100, 250, 300, 250);
        System.out.println("L3li " + answer());
        palette("LAYER_ARROW");
        drag(f, 100, 300, 300, 350);
        System.out.println("L3ar " + answer());
        System.out.println("L4 texts=" + lm.getListOfTexts() + " squares=" + lm.getListOfSquares() + " lines=" + lm.getListOfFreeLines());
        jp.garsaza.celldesigner.layer.swing.LayerTreePanel tree = EditorFixture.find(mw, jp.garsaza.celldesigner.layer.swing.LayerTreePanel.class, null);
        for (int i = 0; i < tree.getRowCount(); i++) System.out.println("  ROW " + i + " " + tree.getPathForRow(i));
        GElement sq = (GElement) lm.getListOfSquares().get(0);
        System.out.println("L4b sq=" + sq.getBounds());
        drag(f, 250, 52, 250, 152);
        System.out.println("L4c sq=" + sq.getBounds());
        layerMenu(tree, 1, "Lock");
        System.out.println("L5 lock=" + lm.isLock());
        drag(f, 250, 152, 250, 202);
        System.out.println("L5b sq=" + sq.getBounds());
        layerMenu(tree, 1, "UnLock");
        layerMenu(tree, 1, "Invisible");
        System.out.println("L6 visible=" + lm.isVisible());
        layerMenu(tree, 1, "Visible");
        layerMenu(tree, 1, "Delete Layer");
        System.out.println("L7 layers=" + g.getLayers());
    }

    @Test
    public void editMenu() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("edit_test");
        place(f, "GENERIC", 100, 100);
        place(f, "GENERIC", 300, 100);
        palette("STATE_TRANSITION");
        click(f, 135, 100);
        click(f, 265, 100);
        System.out.println("E0 " + state(f));
        edit("Undo");
        System.out.println("E1 undo " + state(f));
        edit("Redo");
        System.out.println("E2 redo " + state(f));
        Rectangle2D b = ((GElement) alias(f, "s1")).getBounds();
        drag(f, 100, 110, 100, 200);
        System.out.println("E3 moved " + ((GElement) alias(f, "s1")).getBounds() + " " + state(f));
        edit("Undo");
        System.out.println("E4 undo move " + ((GElement) alias(f, "s1")).getBounds() + " " + state(f));
        click(f, 100, 100);
        edit("Copy");
        edit("Paste");
        System.out.println("E5 paste " + state(f));
        click(f, 300, 100);
        edit("Cut");
        System.out.println("E6 cut " + state(f));
        edit("Undo");
        System.out.println("E7 undo cut " + state(f));
        click(f, 300, 100);
        edit("Delete");
        System.out.println("E8 delete " + state(f));
        edit("Undo");
        System.out.println("E9 undo delete " + state(f));
        edit("Select All");
        System.out.println("E10 select all " + state(f));
        edit("Create Group");
        System.out.println("E11 group " + state(f) + " item=" + EditorFixture.menuItem("Edit", "Release Group"));
        edit("Release Group");
        System.out.println("E12 release " + state(f));
    }

    @Test
    public void drawsSpeciesCompartmentsReactionsAndMacros() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("draw_test");
        Model m = f.getSBModel().getModel();
        GStructure g = f.getSBModel().getGStructure();

        palette("SQUARE");
        drag(f, 20, 20, 620, 420);
        System.out.println("COMP dialog " + answer() + " n=" + m.getNumCompartments() + " containers " + g.getContainers());

        String[] codes = {"GENERIC", "SIMPLE_MOLECULE", "GENE", "RNA", "ANTISENSE_RNA", "ION", "COMPLEX"};
        double[][] at = {{100, 100}, {300, 100}, {200, 250}, {100, 350}, {250, 350}, {400, 350}, {500, 200}};
        for (int i = 0; i < codes.length; i++) {
            String t = place(f, codes[i], at[i][0], at[i][1]);
            System.out.println("PLACE " + codes[i] + " " + t + " species=" + m.getNumSpecies() + " mode=" + jp.caldatra.graphics.draw.GMouseInterpreter.getInstance().checkMode());
        }
        for (int i = 0; i < m.getNumSpecies(); i++) {
            SpeciesAlias a = alias(f, m.getSpecies(i).getId());
            System.out.println("SP " + m.getSpecies(i).getId() + " comp=" + m.getSpecies(i).getCompartment() + " " + (a == null ? null : speciesClass(a) + " " + ((GElement) a).getBounds()));
        }
        // state transition s1 -> s2, from the right side of s1 to the left side of s2
        palette("STATE_TRANSITION");
        click(f, 135, 100);
        click(f, 265, 100);
        System.out.println("RE n=" + m.getNumReactions() + " " + answer());
        dumpLinks(g);
        // catalysis by s3 on the reaction
        palette("CATALYSIS");
        click(f, 200, 240);
        click(f, 200, 100);
        Reaction r = m.getReaction(0);
        System.out.println("CAT n=" + m.getNumReactions() + " modifiers=" + r.getNumModifiers() + " " + answer());
        dumpLinks(g);
        // macro
        palette("Macro01");
        click(f, 800, 500);
        System.out.println("MACRO " + answer() + " " + m.getNumSpecies() + " " + m.getNumReactions());
        // move s1 down
        Rectangle2D before = ((GElement) g.getLinks().get(0)).getBounds();
        drag(f, 100, 110, 100, 160);
        System.out.println("MOVED " + ((GElement) alias(f, "s1")).getBounds() + " link " + before + " -> " + ((GElement) g.getLinks().get(0)).getBounds());
        // resize s1: select, then drag its lower right corner
        click(f, 100, 150);
        System.out.println("SELECTED " + g.getSelecteds() + " handle " + ((jp.caldatra.graphics.draw.GResizable) alias(f, "s1")).getHandle(137, 167));
        drag(f, 137, 167, 167, 187);
        System.out.println("RESIZED " + ((GElement) alias(f, "s1")).getBounds());
        // anchor point on the reaction line through its popup
        ReactionLink st = (ReactionLink) g.getLinks().get(0);
        jp.caldatra.graphics.draw.GLinkedCreaseLine line = (jp.caldatra.graphics.draw.GLinkedCreaseLine) st.getGLinkedShape();
        System.out.println("LINE pts=" + line.getPoints() + " edit=" + line.getEditPoints().length);
        java.awt.geom.Point2D p0 = line.getLines()[0].getStartPoint(), p1 = line.getLines()[line.getLines().length - 1].getEndPoint();
        System.out.println("ENDS " + p0 + " " + p1);
        double mx = (3 * p0.getX() + p1.getX()) / 4, my = (3 * p0.getY() + p1.getY()) / 4;
        mouse(f, MouseEvent.MOUSE_PRESSED, mx, my, MouseEvent.BUTTON3, 1);
        mouse(f, MouseEvent.MOUSE_RELEASED, mx, my, MouseEvent.BUTTON3, 1);
        ReactionLinkPopupMenu popup = ReactionLinkPopupMenu.getInstance();
        System.out.println("POPUP " + popup.isShowing() + " shape=" + st.getGLinkedShape().getClass() + " sq=" + st.isSquarePolicy());
        for (Component c : popup.getComponents()) if (c instanceof javax.swing.JMenuItem) System.out.println("  ITEM " + ((javax.swing.JMenuItem) c).getText() + " " + c.isEnabled() + " " + c.isVisible());
        EditorFixture.onEdt(() -> { for (Component c : popup.getComponents()) if (c instanceof javax.swing.JMenuItem && "Add Anchor Point".equals(((javax.swing.JMenuItem) c).getText())) ((javax.swing.JMenuItem) c).doClick(0); popup.setVisible(false); });
        System.out.println("ANCHOR pts=" + line.getPoints() + " edit=" + line.getEditPoints().length);
        // drag the anchor point
        click(f, mx, my);
        drag(f, mx, my, mx, my + 60);
        System.out.println("ANCHOR MOVED pts=" + line.getPoints());
    }
}
