/*
 * Drives the shared editor window through EditorFixture as a user would. Each test opens its own
 * model, draws species, compartments and reactions with the palette, then works their menus,
 * popups and dialogs, and checks the changed model objects. Dialogs that may be modal are opened
 * with the "later" helpers so the test thread stays free to answer them, and empty onEdt calls
 * wait for queued clicks before asserting.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import jp.caldatra.graphics.draw.GFramed;

import org.junit.Test;

/**
 * Component editing from the Component and View menus and the popups on species, compartments and
 * reactions, on models drawn with the palette.
 */
public class ComponentEditingTest {

    /** Types the text into the n-th text field of the window with the title. */
    private static void typeInto(String title, int n, String text) throws Exception {
        // Goes through EditorFixture.type, which also sends a key release, so dialogs that read a
        // field on key release see the text; n counts the text fields in layout order.
        EditorFixture.type(EditorFixture.all(EditorFixture.waitWindow(title), JTextField.class).get(n), text);
    }

    /** Closes the showing modal messages that have a Close button. */
    private static void closeMessages() throws Exception {
        // Works on the array of windows taken at this moment; each matching message is closed
        // through EditorFixture.close, which waits until it is hidden.
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing() && EditorFixture.find(w, AbstractButton.class, "Close") != null) {
                EditorFixture.close(((Dialog) w).getTitle(), "Close");
            }
        }
    }

    /**
     * Sets the window's first combo box, in layout order, to the item on the event thread.
     */
    private static void select(Window w, Object item) throws Exception {
        JComboBox combo = EditorFixture.find(w, JComboBox.class, null);
        EditorFixture.onEdt(() -> combo.setSelectedItem(item));
    }

    @Test
    public void speciesAreFoundAndEditedFromTheirPopup() throws Exception {
        // start launches the editor only once per JVM, so the tests share one main window and
        // differ only in their models.
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("species_editing");
        EditorFixture.place("GENERIC", 60, 40, "A");
        EditorFixture.place("GENERIC", 300, 40, "B");
        // Select mode makes the later canvas clicks pick elements instead of placing more species.
        EditorFixture.palette("SELECT_MODE");

        EditorFixture.menuLater("Component", "Find Species...");
        Window find = EditorFixture.waitWindow("Find Species");
        JTextField pattern = EditorFixture.find(find, JTextField.class, null);
        EditorFixture.onEdt(() -> pattern.setText("B"));
        EditorFixture.clickLater(find, "Find");
        // Waits until the queued Find click has run, so the selection is already set when it is
        // read.
        EditorFixture.onEdt(() -> { });
        assertEquals("B", ((SpeciesAlias) f.getSelectedObject()).getOriginalSpecies().getName());
        EditorFixture.close("Find Species", "Close");

        // Five below A's placement point, still on A.
        EditorFixture.click(60, 45);
        SpeciesAlias a = (SpeciesAlias) f.getSelectedObject();
        EditorFixture.menu("Component", "Set Active");
        assertTrue(a.isActive());
        // Once the species is active, the same menu offers Set Inactive, so finding that item
        // shows the menu follows the state.
        assertNotNull(EditorFixture.menuItem("Component", "Set Inactive"));

        EditorFixture.popup(60, 45, "Change Color & Shape...");
        typeInto("Change color and shape", 0, "120");
        EditorFixture.close("Change color and shape", "OK");
        // The dialog's first field is the width: the 120 typed there comes back as the frame
        // width.
        assertEquals(120.0, ((GFramed) a).getFrameBounds().getWidth(), 0.0);

        EditorFixture.popup(60, 45, "Change Font ...");
        select(EditorFixture.waitWindow("Change Species Name Font"), "20");
        EditorFixture.close("Change Species Name Font", "OK");
        assertEquals(20, ((MonoSpeciesShape) a.getGFramedShape()).getNameFontSize());

        EditorFixture.popup(300, 45, "Edit Information ...");
        select(EditorFixture.waitWindow("Edit Information"), "open");
        EditorFixture.close("Edit Information", "OK");
        // Index 1 is B because it was placed second and nothing in this test has reordered the
        // atoms.
        SpeciesAlias b = (SpeciesAlias) f.getSBModel().getGStructure().getAtoms().get(1);
        // the canvas paints the box's frame above the species
        BufferedImage img = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 200);
        g.setClip(0, 0, 600, 200);
        EditorFixture.onEdt(() -> f.getSBModel().getGStructure().draw(g));
        Rectangle2D box = b.getInfoBox().getInfoRectangle2DBounds();
        // The image starts white, so a black pixel at the middle of the info box's top edge comes
        // from the painted frame.
        assertEquals(Color.BLACK.getRGB(), img.getRGB((int) box.getCenterX(), (int) Math.round(box.getMinY())));

        EditorFixture.popup(60, 45, "Change Identity...");
        Window identity = EditorFixture.waitWindow("Change identity of the species");
        // Messages may show as the dialog opens; they are closed before its combo box is used.
        closeMessages();
        select(identity, "SIMPLE_MOLECULE");
        EditorFixture.clickLater(identity, "Apply");
        // Apply may raise further messages that keep the dialog open, so they are closed every 50
        // ms until it hides.
        while (identity.isShowing()) {
            Thread.sleep(50);
            closeMessages();
        }
        assertEquals("SIMPLE_MOLECULE", ((SBSymbol) a.getSpeciesSymbol()).getCode());
        assertEquals(2, f.getSBModel().getModel().getNumSpecies());

        // a new protein as identity makes its species, of the protein's default type
        EditorFixture.popup(300, 45, "Change Identity...");
        Window renamed = EditorFixture.waitWindow("Change identity of the species");
        closeMessages();
        // The second combo box picks the protein; with the new-protein label, text field 2 takes
        // the new protein's name.
        JComboBox protein = EditorFixture.all(renamed, JComboBox.class).get(1);
        EditorFixture.onEdt(() -> protein.setSelectedItem(MonoSpeciesPropertyDialog.NEW_PROTEIN_LABEL));
        typeInto("Change identity of the species", 2, "C");
        EditorFixture.clickLater(renamed, "Apply");
        while (renamed.isShowing()) {
            Thread.sleep(50);
            closeMessages();
        }
        assertEquals("C", b.getOriginalSpecies().getName());
        assertEquals("GENERIC", ((SBSymbol) b.getSpeciesSymbol()).getCode());
        // B now carries species C, still of type GENERIC, and the model still has two species.
        assertEquals(2, f.getSBModel().getModel().getNumSpecies());
    }

    @Test
    public void compartmentReactionAndComplexAreReshaped() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("shape_editing");
        EditorFixture.palette("SQUARE");
        // Dragging from (20, 5) to (250, 135) with the square tool draws the compartment, which
        // then asks for its name.
        EditorFixture.drag(20, 5, 250, 135);
        EditorFixture.name("C");
        EditorFixture.place("COMPLEX", 160, 70, "X");
        EditorFixture.place("GENERIC", 160, 70, "A");
        EditorFixture.place("GENERIC", 330, 40, "B");
        EditorFixture.place("GENERIC", 500, 40, "D");
        // Starts 38 right of B (330) and ends 38 left of D (500), so both clicks land on species
        // and join them.
        EditorFixture.connect("STATE_TRANSITION", 368, 40, 462, 40);
        EditorFixture.palette("SELECT_MODE");
        assertEquals(1, f.getSBModel().getModel().getNumReactions());

        // (21, 100) is just inside the compartment's left edge at 20 and away from every species.
        CompartmentAlias c = EditorFixture.select(21, 100, CompartmentAlias.class);
        EditorFixture.menu("Component", "Change to OVAL");
        assertEquals("OVAL", c.getSymbol().getCode());

        // 415 is halfway between the connect points 368 and 462, on the reaction line at y 40.
        EditorFixture.popup(415, 40, "To Orthogonal");
        EditorFixture.onEdt(() -> { });
        ReactionLink link = (ReactionLink) f.getSelectedObject();
        assertTrue(link.isSquarePolicy());
        EditorFixture.popup(415, 40, "Adjust Connection");
        EditorFixture.onEdt(() -> { });
        assertTrue(link.isSquarePolicy());

        Vector atoms = f.getSBModel().getGStructure().getAtoms();
        SpeciesAlias b = EditorFixture.select(330, 45, SpeciesAlias.class);
        EditorFixture.menu("View", "Move To Back");
        // Polls up to 50 times at 100 ms, about 5 s, for B to reach index 0 of the atoms vector
        // after the move.
        for (int i = 0; i < 50 && atoms.indexOf(b) != 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, atoms.indexOf(b));
        EditorFixture.menu("View", "Move To Front");
        for (int i = 0; i < 50 && atoms.indexOf(b) != atoms.size() - 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(atoms.size() - 1, atoms.indexOf(b));

        // (160, 115) lies below the point where X and A were both placed, on X; select retries
        // until a complex is selected.
        ComplexSpeciesAlias x = EditorFixture.select(160, 115, ComplexSpeciesAlias.class);
        EditorFixture.menu("Component", "Change Complex View", "compact");
        assertEquals(1, x.getCurrentView());
        EditorFixture.menu("Component", "Change Complex View", "normal");
        assertEquals(0, x.getCurrentView());
    }

    @Test
    public void applyToAllGivesTheSavedModelTheDefaultLook() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("apply_to_all");
        EditorFixture.place("GENERIC", 60, 40, "A");
        EditorFixture.palette("SELECT_MODE");
        EditorFixture.click(60, 45);
        MonoSpeciesShape shape = (MonoSpeciesShape) ((SpeciesAlias) f.getSelectedObject()).getGFramedShape();
        // Keeps the line width the new species started with, to compare after Apply To All.
        double line = shape.getLineWidth();
        EditorFixture.popup(60, 45, "Change Color & Shape...");
        // The third text field of the dialog is the line width, as the assertion below shows.
        typeInto("Change color and shape", 2, "3.0");
        EditorFixture.close("Change color and shape", "OK");
        assertEquals(3.0, shape.getLineWidth(), 0.0);

        // saveAs waits until the file has content, is the frame's path, and the frame has no
        // unsaved change.
        EditorFixture.saveAs(f, new File(Files.createTempDirectory("apply").toFile(), "apply_to_all.xml"));
        EditorFixture.menuLater("Preference", "Components Color & Shape...");
        Window settings = EditorFixture.waitWindow("Default Component Setting");
        EditorFixture.clickLater(settings, "Apply To All");
        // Apply To All first asks in a Cannot UNDO dialog; its Apply button goes ahead.
        EditorFixture.close("Cannot UNDO", "Apply");
        assertEquals(line, shape.getLineWidth(), 0.0);
        EditorFixture.close("Default Component Setting", "Close");
    }
}
