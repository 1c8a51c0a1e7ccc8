/*
 * Drives the drawing editor the way a user does, through EditorFixture: palette buttons, mouse
 * presses and drags on the canvas, Edit menu items, and popups on reaction lines and the layer
 * tree. Each test checks both the libSBML Model (species, compartments, reactions and their
 * participants) and the GStructure (aliases, links, groups, layers and selection), using the
 * helpers at the top to read them back. A few tests build objects directly, such as
 * DirectSingleLine, LayerManagerBuilder output, PagePainter and an empty GStructure. The grid test
 * restores the Edit menu toggles and the grid size in a finally block, because those settings live
 * on GMouseInterpreter.getInstance() and the frame.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.swing.LayerTreePanel;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.junit.Test;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;

/**
 * The canvas jobs driven as a user does: palette buttons, mouse on the drawing panel, the Edit
 * menu and the layer tree's popup.
 */
public class CanvasDrawTest {

    /**
     * Finds the first SpeciesAlias whose original species has this id, searching both the atoms
     * and the containable atoms, or returns null. The atoms go into a new Vector first so that
     * addAll does not add to the list getAtoms returned.
     */
    private static SpeciesAlias alias(GStructure g, String speciesId) {
        Vector all = new Vector(g.getAtoms());
        all.addAll(g.getContainableAtoms());
        for (Object o : all) {
            if (o instanceof SpeciesAlias && ((SpeciesAlias) o).getOriginalSpecies().getId().equals(speciesId)) {
                return (SpeciesAlias) o;
            }
        }
        return null;
    }

    private static Rectangle2D frame(GStructure g, String speciesId) {
        // Throws a NullPointerException when no alias has this species id, so callers pass only
        // ids that exist.
        return ((GFramed) alias(g, speciesId)).getFrameBounds();
    }

    private static String speciesClass(Model m, String speciesId) {
        // Reads the first attribute value of the species' SpeciesAnnotation, which the tests
        // compare with class names such as PROTEIN or GENE.
        return ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(m.getSpecies(speciesId), null)).getAttributeValues()[0];
    }

    /** "reactant>product|modifiers" of the reaction. */
    private static String participants(Reaction r) {
        // Builds, for example, "s1>s2|s3" for one reactant s1, one product s2 and one modifier s3,
        // and "s1>s2|" with no modifiers. Several entries on one side are joined with commas.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < r.getNumReactants(); i++) sb.append(i > 0 ? "," : "").append(r.getReactant(i).getSpecies());
        sb.append('>');
        for (int i = 0; i < r.getNumProducts(); i++) sb.append(i > 0 ? "," : "").append(r.getProduct(i).getSpecies());
        sb.append('|');
        for (int i = 0; i < r.getNumModifiers(); i++) sb.append(i > 0 ? "," : "").append(r.getModifier(i).getSpecies());
        return sb.toString();
    }

    private static boolean near(Rectangle2D r, Point2D p) {
        // Grows the rectangle by 3 on every side, so a frame from x 65 to 135 accepts points from
        // 62 to 138. A line end lying on or just outside the border still counts.
        return new Rectangle2D.Double(r.getX() - 3, r.getY() - 3, r.getWidth() + 6, r.getHeight() + 6).contains(p);
    }

    /** Edit menu item; a "Species Removed" notice it opens is closed. */
    private static void edit(String... path) throws Exception {
        // The path is prefixed with "Edit". The item must be enabled, so a disabled item fails
        // here with its path instead of doing nothing.
        String[] full = new String[path.length + 1];
        full[0] = "Edit";
        System.arraycopy(path, 0, full, 1, path.length);
        assertTrue(Arrays.toString(path), EditorFixture.menuItem(full).isEnabled());
        EditorFixture.menuLater(full);
        // The empty onEdt call waits until the menu action has run on the event dispatch thread
        // before the modal dialog is checked.
        EditorFixture.onEdt(() -> { });
        Dialog d = EditorFixture.modal();
        if (d != null && "Species Removed".equals(d.getTitle())) {
            EditorFixture.answer("Close");
        }
    }

    /** Job 10: compartment, species of each kind, reactions and a macro drawn; moved, resized, anchor point. */
    @Test
    public void drawsSpeciesReactionsAndMacrosAndEditsTheirShapes() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("draw_test");
        Model m = f.getSBModel().getModel();
        GStructure g = f.getSBModel().getGStructure();

        // The SQUARE palette button followed by a drag draws a compartment over most of the
        // canvas. answer returns the title of the name dialog it closes.
        EditorFixture.palette("SQUARE");
        EditorFixture.drag(20, 20, 580, 380);
        assertEquals("Name of the compartment", EditorFixture.answer("OK"));
        assertEquals(1, g.getContainers().size());
        String cid = ((CompartmentAlias) g.getContainers().get(0)).getOriginalCompartment().getId();
        assertNotNull(m.getCompartment(cid));

        // Parallel arrays: palette code, the class expected in the annotation, and the click
        // point. GENERIC gives the class PROTEIN, and every other code gives a class of the same
        // name.
        String[] codes = {"GENERIC", "SIMPLE_MOLECULE", "GENE", "RNA", "ANTISENSE_RNA", "ION", "COMPLEX"};
        String[] classes = {"PROTEIN", "SIMPLE_MOLECULE", "GENE", "RNA", "ANTISENSE_RNA", "ION", "COMPLEX"};
        double[][] at = {{100, 100}, {300, 100}, {200, 200}, {100, 300}, {220, 300}, {480, 100}, {480, 180}};
        for (int i = 0; i < codes.length; i++) {
            EditorFixture.place(codes[i], at[i][0], at[i][1]);
        }
        assertEquals(7, m.getNumSpecies());
        for (int i = 0; i < codes.length; i++) {
            // Ids s1 to s7 are expected in placement order, each inside the compartment drawn
            // first, with its frame centred within 1 pixel of its click point.
            String sid = "s" + (i + 1);
            assertEquals(sid, classes[i], speciesClass(m, sid));
            assertEquals(sid, cid, m.getSpecies(sid).getCompartment());
            assertEquals(sid, at[i][0], frame(g, sid).getCenterX(), 1.0);
            assertEquals(sid, at[i][1], frame(g, sid).getCenterY(), 1.0);
        }

        // a state transition from the middle of s1 to the middle of s2, catalysed by the gene s3
        EditorFixture.connect("STATE_TRANSITION", 100, 100, 300, 100);
        assertEquals(1, m.getNumReactions());
        // The state transition is the structure's only link at this point, so it sits at index 0.
        ReactionLink st = (ReactionLink) g.getLinks().get(0);
        assertEquals("STATE_TRANSITION", st.getSymbol().getCode());
        assertEquals(Arrays.asList(alias(g, "s1")), st.getSources());
        assertEquals(Arrays.asList(alias(g, "s2")), st.getDistinations());
        // The catalysis is drawn from the gene s3 at (200, 200) to the midpoint between the start
        // of the reaction line's first segment and the end of its last segment, so it lands on the
        // reaction and s3 becomes its modifier.
        GLinkedCreaseLine line = (GLinkedCreaseLine) st.getGLinkedShape();
        Point2D start = line.getLines()[0].getStartPoint();
        Point2D end = line.getLines()[line.getLines().length - 1].getEndPoint();
        EditorFixture.connect("CATALYSIS", 200, 200, (start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2);
        Reaction r = m.getReaction(0);
        assertEquals("s1>s2|s3", participants(r));
        assertEquals(2, g.getLinks().size());

        // a macro: two proteins joined by a state transition catalysed by a third
        EditorFixture.palette("Macro01");
        EditorFixture.click(300, 260);
        // Ten aliases: the seven species placed above plus the three proteins of the macro. The
        // macro also adds the second reaction, with one modifier.
        assertEquals(10, g.getAtoms().size() + g.getContainableAtoms().size());
        assertEquals(2, m.getNumReactions());
        assertEquals(1, m.getReaction(1).getNumModifiers());
        // After the macro is placed the mouse mode is back to select, so the drags that follow
        // move shapes instead of creating them.
        assertEquals(GMouseInterpreter.MODE_SELECT, GMouseInterpreter.getInstance().checkMode());

        // s1 moved down: the reaction still starts on it
        EditorFixture.drag(100, 100, 100, 170);
        // s1 is dragged 70 pixels down. The reaction's first point must still lie within 3 pixels
        // of s1's frame, and its participants must not change.
        assertEquals(170, frame(g, "s1").getCenterY(), 1.0);
        assertTrue(near(frame(g, "s1"), line.getLines()[0].getStartPoint()));
        assertEquals("s1>s2|s3", participants(r));

        // s2 selected and resized by its lower right handle
        Rectangle2D b2 = (Rectangle2D) frame(g, "s2").clone();
        EditorFixture.click(300, 100);
        // The press lands 3 pixels inside the lower right corner of s2 and moves by (20, 10), so
        // the width should grow by 20 and the height by 10.
        EditorFixture.drag(b2.getMaxX() - 3, b2.getMaxY() - 3, b2.getMaxX() + 17, b2.getMaxY() + 7);
        assertEquals(b2.getWidth() + 20, frame(g, "s2").getWidth(), 0.5);
        assertEquals(b2.getHeight() + 10, frame(g, "s2").getHeight(), 0.5);
        assertTrue(near(frame(g, "s2"), line.getLines()[line.getLines().length - 1].getEndPoint()));

        // an anchor point added on the reaction line through its popup, then dragged
        start = line.getLines()[0].getStartPoint();
        end = line.getLines()[line.getLines().length - 1].getEndPoint();
        // The point a quarter of the way from the line's start to its end: with start (100, 170)
        // and end (300, 100), it is (150, 152.5).
        double ax = (3 * start.getX() + end.getX()) / 4, ay = (3 * start.getY() + end.getY()) / 4;
        EditorFixture.popup(ax, ay, "Add Anchor Point");
        assertEquals(1, line.getEditPoints().length);
        // The click selects the line first, so the drag that follows moves the new anchor point at
        // index 0 of getPoints, 50 pixels down.
        EditorFixture.click(ax, ay);
        EditorFixture.drag(ax, ay, ax, ay + 50);
        assertEquals(ay + 50, ((Point2D) line.getPoints().get(0)).getY(), 1.0);
        EditorFixture.popup(ax, ay + 50, "Remove Anchor Point");
        assertEquals(0, line.getEditPoints().length);
        // Once the anchor point is removed, the reaction still runs from the alias of s1 to the
        // alias of s2.
        assertEquals(Arrays.asList(alias(g, "s1")), st.getSources());
        assertEquals(Arrays.asList(alias(g, "s2")), st.getDistinations());
    }

    /** Job 7: Undo/Redo, Copy/Paste, Cut, Delete, Select All, Create/Release Group from the Edit menu. */
    @Test
    public void editMenuUndoesRedoesCopiesDeletesAndGroups() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("edit_test");
        Model m = f.getSBModel().getModel();
        GStructure g = f.getSBModel().getGStructure();
        EditorFixture.place("GENERIC", 100, 100);
        EditorFixture.place("GENERIC", 300, 100);
        EditorFixture.connect("STATE_TRANSITION", 100, 100, 300, 100);
        assertEquals("s1>s2|", participants(m.getReaction(0)));

        // Undo takes back the reaction in both the model and the structure, and Redo puts the same
        // participants back.
        edit("Undo");
        assertEquals(0, m.getNumReactions());
        assertEquals(0, g.getLinks().size());
        edit("Redo");
        assertEquals("s1>s2|", participants(m.getReaction(0)));
        assertEquals(1, g.getLinks().size());

        EditorFixture.drag(100, 100, 100, 200);
        assertEquals(200, frame(g, "s1").getCenterY(), 1.0);
        edit("Undo");
        assertEquals(100, frame(g, "s1").getCenterY(), 1.0);

        // Copy and Paste of the selected s1 add a third atom. That copy stays through the later
        // cut and delete, which is why three atoms are expected after each Undo.
        EditorFixture.click(100, 100);
        edit("Copy");
        edit("Paste");
        assertEquals(3, g.getAtoms().size());

        // Cutting s2 also removes the only reaction, which has s2 as its product.
        EditorFixture.click(300, 100);
        edit("Cut");
        assertNull(m.getSpecies("s2"));
        assertEquals(0, m.getNumReactions());
        edit("Undo");
        assertEquals("s1>s2|", participants(m.getReaction(0)));
        assertEquals(3, g.getAtoms().size());

        EditorFixture.click(300, 100);
        edit("Delete");
        assertNull(m.getSpecies("s2"));
        assertEquals(0, g.getLinks().size());
        edit("Undo");
        assertEquals("s1>s2|", participants(m.getReaction(0)));
        // After Delete is undone, the restored link must point to the alias now found for s2 in
        // the structure.
        ReactionLink link = (ReactionLink) g.getLinks().get(0);
        assertEquals(Arrays.asList(alias(g, "s2")), link.getDistinations());

        edit("Select All");
        // Three selected elements are expected, matching the three atoms; Create Group and Release
        // Group then add one group and remove it.
        assertEquals(3, g.getSelecteds().size());
        edit("Create Group");
        assertEquals(1, g.getGroups().size());
        edit("Release Group");
        assertEquals(0, g.getGroups().size());
    }

    /** Job 8: each alignment of the selected species, undone after each. */
    @Test
    public void alignsSelectedSpecies() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("align_test");
        GStructure g = f.getSBModel().getGStructure();
        EditorFixture.place("GENERIC", 100, 100);
        EditorFixture.place("SIMPLE_MOLECULE", 250, 170);
        EditorFixture.place("GENE", 450, 130);
        // Indexes 0 to 2 align along x (left edge, centre, right edge) and 3 to 5 along y. Width
        // (6) spaces the shapes along x and Depth (7) spaces them along y.
        String[] items = {"Left", "Horizontal Center", "Right", "Top", "VerticalCenter", "Bottom", "Width", "Depth"};
        for (int k = 0; k < items.length; k++) {
            edit("Select All");
            edit("Alignment", items[k]);
            Rectangle2D[] r = {frame(g, "s1"), frame(g, "s2"), frame(g, "s3")};
            boolean x = k < 3 || k == 6;
            // Sorting by the minimum on the chosen axis puts the three frames in order, so r[0]
            // and r[1], and r[1] and r[2], are neighbours.
            Arrays.sort(r, (a, b) -> Double.compare(x ? a.getMinX() : a.getMinY(), x ? b.getMinX() : b.getMinY()));
            double[] v = new double[3];
            for (int i = 0; i < 3; i++) {
                double[] all = {r[i].getMinX(), r[i].getCenterX(), r[i].getMaxX(), r[i].getMinY(), r[i].getCenterY(), r[i].getMaxY()};
                // For k below 6, the value picked from all is the edge or centre that item aligns.
                // For the spacing items the value is unused and left at 0.
                v[i] = k < 6 ? all[k] : 0;
            }
            if (k < 6) {
                assertEquals(items[k], v[0], v[1], 0.5);
                assertEquals(items[k], v[0], v[2], 0.5);
            } else {
                // equal gaps between the edges of neighbours
                double gap1 = x ? r[1].getMinX() - r[0].getMaxX() : r[1].getMinY() - r[0].getMaxY();
                double gap2 = x ? r[2].getMinX() - r[1].getMaxX() : r[2].getMinY() - r[1].getMaxY();
                assertEquals(items[k], gap1, gap2, 0.5);
            }
            // Each item must start from the original layout, so Undo runs after each one. The
            // three checks confirm that one placed coordinate of each species is back.
            edit("Undo");
            assertEquals(items[k], 100, frame(g, "s1").getCenterX(), 0.5);
            assertEquals(items[k], 170, frame(g, "s2").getCenterY(), 0.5);
            assertEquals(items[k], 450, frame(g, "s3").getCenterX(), 0.5);
        }
    }

    private static void setGridSize(String size) throws Exception {
        EditorFixture.menuLater("Edit", "Set Grid Size...");
        Window d = EditorFixture.waitWindow("Setting of grid snap size");
        // The size is typed into every text field of the grid dialog.
        for (JTextField t : EditorFixture.all(d, JTextField.class)) {
            EditorFixture.type(t, size);
        }
        EditorFixture.clickLater(d, "OK");
        EditorFixture.onEdt(() -> { });
    }

    /** Job 9: grid size, snap and visibility; input repeat; the name input dialog turned off. */
    @Test
    public void gridSnapInputRepeatAndNameDialog() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("grid_test");
        Model m = f.getSBModel().getModel();
        GStructure g = f.getSBModel().getGStructure();
        GMouseInterpreter mi = GMouseInterpreter.getInstance();
        try {
            setGridSize("20");
            assertEquals(20.0, mi.getGridWidth(), 0.0);
            // Grid Snap and Grid Visible are toggles; the assertion expects both to be on after a
            // single click each.
            edit("Grid Snap");
            edit("Grid Visible");
            assertTrue(f.isGridSnaped() && mi.isGridSnapON() && f.isGridShowing());
            // With a 20 pixel grid, a click at (307, 193) is expected to snap the centre to
            // exactly (300, 200).
            EditorFixture.place("GENERIC", 307, 193);
            assertEquals(300, frame(g, "s1").getCenterX(), 0.0);
            assertEquals(200, frame(g, "s1").getCenterY(), 0.0);

            // Input Repeat keeps the palette tool active after each placement, and turning Name
            // Input Dialog off means no name dialog opens. Three clicks therefore add three
            // species without a modal, giving four in all, and the mode stays CREATE.
            edit("Input Repeat");
            edit("Name Input Dialog");
            EditorFixture.palette("SIMPLE_MOLECULE");
            for (int x = 100; x <= 500; x += 200) {
                EditorFixture.mouse(MouseEvent.MOUSE_PRESSED, x, 320, MouseEvent.BUTTON1);
                EditorFixture.mouse(MouseEvent.MOUSE_RELEASED, x, 320, MouseEvent.BUTTON1);
                assertNull(EditorFixture.modal());
            }
            assertEquals(4, m.getNumSpecies());
            assertEquals(GMouseInterpreter.MODE_CREATE, mi.checkMode());
        } finally {
            // Each menu item is a toggle, so it is clicked again only when its setting is still
            // on, or, for the name dialog, still off. This puts the editor back whether the test
            // passed or failed partway.
            EditorFixture.palette("SELECT_MODE");
            if (!f.getSBModel().getSbframe().inqSetNameFlg()) edit("Name Input Dialog");
            if (EditorFixture.menuItem("Edit", "Input Repeat").isSelected()) edit("Input Repeat");
            if (mi.isGridSnapON()) edit("Grid Snap");
            if (f.isGridShowing()) edit("Grid Visible");
            setGridSize("10");
        }
        assertTrue(f.getSBModel().getSbframe().inqSetNameFlg());
        assertEquals(10.0, mi.getGridWidth(), 0.0);
    }

    private static void layerMenu(LayerTreePanel tree, int row, String item) throws Exception {
        // A right-button press with the popup trigger flag set, 5 pixels into the row and halfway
        // down it, opens the layer tree's popup. popupItem then picks the item.
        EditorFixture.onEdt(() -> {
            java.awt.Rectangle r = tree.getRowBounds(row);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK | InputEvent.BUTTON3_MASK, r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
        });
        EditorFixture.popupItem(item);
    }

    /** Job 12: a layer with text, square, oval, line and arrow; locked, hidden and deleted from the layer tree. */
    @Test
    public void layersHoldShapesAndAreLockedHiddenDeleted() throws Exception {
        MainWindow mw = EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("layer_test");
        GStructure g = f.getSBModel().getGStructure();
        // The count is taken first because a new model may already hold layers. The added layer is
        // the last element.
        int before = g.getLayers().size();
        addLayer();
        assertEquals(before + 1, g.getLayers().size());
        LayerManager lm = (LayerManager) g.getLayers().lastElement();

        EditorFixture.palette("LAYER_TEXT");
        EditorFixture.drag(50, 50, 150, 100);
        // The LAYER_TEXT drag opens the "Input text" dialog, and the typed text becomes the
        // layer's one text.
        Dialog d = EditorFixture.modal();
        assertEquals("Input text", d.getTitle());
        EditorFixture.onEdt(() -> EditorFixture.find(d, JTextArea.class, null).setText("note"));
        EditorFixture.answer("OK");
        EditorFixture.palette("LAYER_SQUARE");
        EditorFixture.drag(200, 50, 300, 120);
        EditorFixture.palette("LAYER_OVAL");
        EditorFixture.drag(350, 50, 450, 120);
        EditorFixture.palette("LAYER_LINE");
        EditorFixture.drag(100, 250, 300, 250);
        EditorFixture.palette("LAYER_ARROW");
        EditorFixture.drag(100, 300, 300, 350);
        // The square list holds both the square and the oval, and the free line list holds both
        // the line and the arrow, hence two of each.
        assertEquals(1, lm.getListOfTexts().size());
        assertEquals("note", ((jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias) lm.getListOfTexts().get(0)).getText());
        assertEquals(2, lm.getListOfSquares().size());
        assertEquals(2, lm.getListOfFreeLines().size());

        GElement square = (GElement) lm.getListOfSquares().get(0);
        // The press at y 52 lands on the square's top edge at y 50 and moves it 100 pixels down,
        // so its top is near 150. The same drag while locked must leave it there.
        EditorFixture.drag(250, 52, 250, 152);
        assertEquals(150, square.getBounds().getY(), 3.0);
        LayerTreePanel tree = EditorFixture.find(mw, LayerTreePanel.class, null);
        layerMenu(tree, 1, "Lock");
        assertTrue(lm.isLock());
        EditorFixture.drag(250, 152, 250, 202);
        assertEquals(150, square.getBounds().getY(), 3.0);
        layerMenu(tree, 1, "UnLock");
        assertFalse(lm.isLock());
        layerMenu(tree, 1, "Invisible");
        assertFalse(lm.isVisible());
        layerMenu(tree, 1, "Visible");
        assertTrue(lm.isVisible());
        layerMenu(tree, 1, "Delete Layer");
        assertFalse(g.getLayers().contains(lm));
        // The palette is put back to select mode so the layer tool is not left active.
        EditorFixture.palette("SELECT_MODE");
    }

    /** A direct single line gives the anchor of its end as well as of its start. */
    @Test
    public void directSingleLineGivesItsEndAnchor() throws Exception {
        // The start target is given as null; only the end target at index 1 is set and read back.
        jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine line = new jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine();
        jp.caldatra.graphics.draw.GLinkPositionInfo end = new jp.caldatra.graphics.draw.GLinkPositionInfo(2, 0);
        line.setTargetAt(null, 1, end);
        assertEquals(end, line.getTargetLinkPositionInfoAt(1));
    }

    /** Edit > Add Layer, taking the offered name. */
    private static void addLayer() throws Exception {
        EditorFixture.menuLater("Edit", "Add Layer");
        // The dialog is waited for because the menu action is run later; answer clicks "Add Layer"
        // and returns the dialog's title.
        EditorFixture.waitFor(() -> EditorFixture.modal() != null);
        assertEquals("LayerNameInputDialog", EditorFixture.answer("Add Layer"));
    }

    /** Closes the showing modal dialog with its window close box, as a window manager does; returns its title. */
    private static String closeBox() throws Exception {
        Dialog d = EditorFixture.modal();
        assertNotNull(d);
        // WINDOW_CLOSING is posted with invokeLater, not onEdt, because a modal dialog would hold
        // the event dispatch thread until it closes.
        javax.swing.SwingUtilities.invokeLater(() -> d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        EditorFixture.waitFor(() -> !d.isShowing());
        EditorFixture.onEdt(() -> { });
        return d.getTitle();
    }

    /**
     * Issue 43 find 17: a layer with a non-numeric id is skipped and the layers after it are still
     * read; a layer saved with an empty name has no name attribute and reads back with the empty name.
     */
    @Test
    public void layersAfterABadIdAreReadAndAMissingNameIsEmpty() throws Exception {
        // The first layer has the non-numeric id "x", and the second has id 2 and no name
        // attribute. Only the second should be built, with id 2 and an empty name.
        String xml = "<listOfLayers xmlns:c=\"http://www.sbml.org/2001/ns/celldesigner\">"
                + "<c:layer id=\"x\" name=\"Bad\"/><c:layer id=\"2\" locked=\"false\" visible=\"true\"/></listOfLayers>";
        javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        org.w3c.dom.Element root = f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml))).getDocumentElement();
        Vector layers = jp.garsaza.celldesigner.layer.LayerManagerBuilder.build(root.getChildNodes(), new GStructure());
        assertEquals(1, layers.size());
        assertEquals(2, ((LayerManager) layers.get(0)).getId());
        assertEquals("", ((LayerManager) layers.get(0)).getName());
    }

    /** Issue 43 find 6: closing the layer name dialog with its close box cancels it. */
    @Test
    public void layerNameDialogClosedByItsCloseBoxAddsNoLayer() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("layer_name_close");
        GStructure g = f.getSBModel().getGStructure();
        int before = g.getLayers().size();
        EditorFixture.menuLater("Edit", "Add Layer");
        EditorFixture.waitFor(() -> EditorFixture.modal() != null);
        // The name field is emptied before the close box is used, and the layer count must still
        // be unchanged.
        EditorFixture.onEdt(() -> EditorFixture.find(EditorFixture.modal(), JTextField.class, null).setText(""));
        assertEquals("LayerNameInputDialog", closeBox());
        assertEquals(before, g.getLayers().size());
        EditorFixture.closeAll();
    }

    /** Issue 43 find 7: closing the layer text dialog with its close box cancels it. */
    @Test
    public void layerTextDialogClosedByItsCloseBoxAddsNoText() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("layer_text_close");
        GStructure g = f.getSBModel().getGStructure();
        addLayer();
        LayerManager lm = (LayerManager) g.getLayers().lastElement();
        EditorFixture.palette("LAYER_TEXT");
        EditorFixture.drag(50, 50, 150, 100);
        // Text is typed into the dialog before the close box is used, and the layer must still
        // hold no text.
        EditorFixture.onEdt(() -> EditorFixture.find(EditorFixture.modal(), JTextArea.class, null).setText("note"));
        assertEquals("Input text", closeBox());
        assertEquals(0, lm.getListOfTexts().size());
        EditorFixture.palette("SELECT_MODE");
        EditorFixture.closeAll();
    }

    /** Issue 43 find 5: a structure smaller than the page is scaled up and printed whole, not cut at its own size. */
    @Test
    public void pagePainterPrintsASmallStructureScaledUp() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("print_small");
        // The species is placed at (100, 50), the middle of the 200 by 100 size given to the
        // painter.
        EditorFixture.place("GENERIC", 100, 50);
        PagePainter painter = new PagePainter();
        painter.setStructure(f.getSBModel().getGStructure(), new java.awt.Dimension(200, 100));
        // A white 612 by 792 page, the letter size in points used by the default PageFormat, so
        // any non-white pixel is ink.
        java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(612, 792, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D gr = page.createGraphics();
        gr.setColor(java.awt.Color.white);
        gr.fillRect(0, 0, 612, 792);
        // letter paper, imageable 468 by 648 at 72: scale 2.04, the species drawn about x 224-388, y 163-245
        EditorFixture.onEdt(() -> painter.print(gr, new java.awt.print.PageFormat(), 0));
        boolean ink = false;
        // Any pixel that is not white, with alpha masked off, inside a window a little larger than
        // the region where the species is expected counts as printed.
        for (int y = 150; y < 260; y++) {
            for (int x = 210; x < 400; x++) {
                ink |= (page.getRGB(x, y) & 0xffffff) != 0xffffff;
            }
        }
        assertTrue("species printed", ink);
        EditorFixture.closeAll();
    }

    /** Issue 43 find 9: a layer square and a layer oval are hit on their edge band, not anywhere inside. */
    @Test
    public void layerSquareAndOvalAreHitOnlyOnTheirEdge() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("layer_edge");
        addLayer();
        EditorFixture.palette("LAYER_SQUARE");
        EditorFixture.drag(100, 100, 300, 300);
        EditorFixture.palette("LAYER_OVAL");
        EditorFixture.drag(350, 100, 550, 300);
        EditorFixture.palette("SELECT_MODE");
        GStructure g = f.getSBModel().getGStructure();
        // For the square centred at (200, 200) and the oval centred at (450, 200): a click at the
        // centre selects nothing, and a click at y 102, 2 pixels inside the top edge, selects one
        // shape. A click at (50, 350) on empty canvas then clears the selection before the next
        // shape.
        for (double x : new double[] {200, 450}) {
            EditorFixture.click(x, 200);
            assertEquals(0, g.getSelecteds().size());
            EditorFixture.click(x, 102);
            assertEquals(1, g.getSelecteds().size());
            EditorFixture.click(50, 350);
        }
        EditorFixture.closeAll();
    }

    /** Issue 43 find 8: building the layer root of a structure with no layers leaves the shown tree in use. */
    @Test
    public void emptyStructureLeavesTheShownLayerTreeInUse() throws Exception {
        MainWindow mw = EditorFixture.start();
        EditorFixture.newModel("layer_root");
        LayerTreePanel tree = EditorFixture.find(mw, LayerTreePanel.class, null);
        // The tree root is rebuilt from a new, empty GStructure. Adding a layer to the open model
        // must then show two children under the shown tree's root, the first named Layer0001.
        EditorFixture.onEdt(() -> tree.createRootNode(new GStructure(), null));
        addLayer();
        Object root = tree.getModel().getRoot();
        assertEquals(2, tree.getModel().getChildCount(root));
        assertEquals("Layer0001", tree.getModel().getChild(root, 0).toString());
        EditorFixture.closeAll();
    }
}
