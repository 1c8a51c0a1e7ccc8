package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import jp.caldatra.graphics.draw.GFramed;

import org.junit.Test;

/**
 * Component editing from the Component and View menus and the popups on species, compartments and
 * reactions, on models drawn with the palette.
 */
public class ComponentEditingTest {

    /** Sets the text of the n-th text field of the window as typed (the dialogs read it on key release). */
    private static void typeInto(Window w, int n, String text) throws Exception {
        Vector fields = new Vector();
        collect(w, fields);
        JTextField field = (JTextField) fields.get(n);
        EditorFixture.onEdt(() -> {
            field.setText(text);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0'));
        });
    }

    private static void collect(java.awt.Container c, Vector fields) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                fields.add(child);
            } else if (child instanceof java.awt.Container) {
                collect((java.awt.Container) child, fields);
            }
        }
    }

    private static void select(Window w, Object item) throws Exception {
        JComboBox combo = EditorFixture.find(w, JComboBox.class, null);
        EditorFixture.onEdt(() -> combo.setSelectedItem(item));
    }

    @Test
    public void speciesAreFoundAndEditedFromTheirPopup() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("species_editing");
        CanvasInput.place(f, "GENERIC", 60, 40, 60, 40, "A");
        CanvasInput.place(f, "GENERIC", 300, 40, 300, 40, "B");

        EditorFixture.menuLater("Component", "Find Species...");
        Window find = EditorFixture.waitWindow("Find Species");
        JTextField pattern = EditorFixture.find(find, JTextField.class, null);
        EditorFixture.onEdt(() -> pattern.setText("B"));
        EditorFixture.clickLater(find, "Find");
        EditorFixture.onEdt(() -> { });
        assertEquals("B", ((SpeciesAlias) f.getSelectedObject()).getOriginalSpecies().getName());
        CanvasInput.answer("Find Species", "Close");

        CanvasInput.click(f, 60, 45);
        SpeciesAlias a = (SpeciesAlias) f.getSelectedObject();
        EditorFixture.menu("Component", "Set Active");
        assertTrue(a.isActive());
        assertNotNull(EditorFixture.menuItem("Component", "Set Inactive"));

        CanvasInput.popupItem(f, 60, 45, "Change Color & Shape...");
        typeInto(EditorFixture.waitWindow("Change color and shape"), 0, "120");
        CanvasInput.answer("Change color and shape", "OK");
        assertEquals(120.0, ((GFramed) a).getFrameBounds().getWidth(), 0.0);

        CanvasInput.popupItem(f, 60, 45, "Change Font ...");
        select(EditorFixture.waitWindow("Change Species Name Font"), "20");
        CanvasInput.answer("Change Species Name Font", "OK");
        assertEquals(20, ((MonoSpeciesShape) a.getGFramedShape()).getNameFontSize());

        CanvasInput.popupItem(f, 300, 45, "Edit Information ...");
        select(EditorFixture.waitWindow("Edit Information"), "open");
        CanvasInput.answer("Edit Information", "OK");
        SpeciesAlias b = (SpeciesAlias) f.getSBModel().getGStructure().getAtoms().get(1);
        assertNotNull(b.getInfoBox());

        CanvasInput.popupItem(f, 60, 45, "Change Identity...");
        Window identity = EditorFixture.waitWindow("Change identity of the species");
        CanvasInput.answerAll("Close");
        select(identity, "SIMPLE_MOLECULE");
        EditorFixture.clickLater(identity, "Apply");
        while (identity.isShowing()) {
            Thread.sleep(50);
            CanvasInput.answerAll("Close");
        }
        assertEquals("SIMPLE_MOLECULE", ((SBSymbol) a.getSpeciesSymbol()).getCode());
        assertEquals(2, f.getSBModel().getModel().getNumSpecies());
    }

    @Test
    public void compartmentReactionAndComplexAreReshaped() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("shape_editing");
        CanvasInput.place(f, "SQUARE", 20, 5, 250, 135, "C");
        CanvasInput.place(f, "COMPLEX", 160, 70, 160, 70, "X");
        CanvasInput.place(f, "GENERIC", 160, 70, 160, 70, "A");
        CanvasInput.place(f, "GENERIC", 330, 40, 330, 40, "B");
        CanvasInput.place(f, "GENERIC", 500, 40, 500, 40, "D");
        CanvasInput.palette("STATE_TRANSITION");
        CanvasInput.click(f, 368, 40);
        CanvasInput.click(f, 462, 40);
        CanvasInput.palette("SELECT_MODE");
        assertEquals(1, f.getSBModel().getModel().getNumReactions());

        CanvasInput.click(f, 21, 100);
        CompartmentAlias c = (CompartmentAlias) f.getSelectedObject();
        EditorFixture.menu("Component", "Change to OVAL");
        assertEquals("OVAL", c.getSymbol().getCode());

        CanvasInput.popupItem(f, 415, 40, "To Orthogonal");
        EditorFixture.onEdt(() -> { });
        ReactionLink link = (ReactionLink) f.getSelectedObject();
        assertTrue(link.isSquarePolicy());
        CanvasInput.popupItem(f, 415, 40, "Adjust Connection");
        EditorFixture.onEdt(() -> { });
        assertTrue(link.isSquarePolicy());

        Vector atoms = f.getSBModel().getGStructure().getAtoms();
        CanvasInput.click(f, 330, 45);
        Object b = f.getSelectedObject();
        EditorFixture.menu("View", "Move To Back");
        for (int i = 0; i < 50 && atoms.indexOf(b) != 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, atoms.indexOf(b));
        EditorFixture.menu("View", "Move To Front");
        for (int i = 0; i < 50 && atoms.indexOf(b) != atoms.size() - 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(atoms.size() - 1, atoms.indexOf(b));

        CanvasInput.click(f, 160, 115);
        ComplexSpeciesAlias x = (ComplexSpeciesAlias) f.getSelectedObject();
        EditorFixture.menu("Component", "Change Complex View", "compact");
        assertEquals(1, x.getCurrentView());
        EditorFixture.menu("Component", "Change Complex View", "normal");
        assertEquals(0, x.getCurrentView());
    }

    @Test
    public void applyToAllGivesTheSavedModelTheDefaultLook() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("apply_to_all");
        CanvasInput.place(f, "GENERIC", 60, 40, 60, 40, "A");
        CanvasInput.click(f, 60, 45);
        MonoSpeciesShape shape = (MonoSpeciesShape) ((SpeciesAlias) f.getSelectedObject()).getGFramedShape();
        double line = shape.getLineWidth();
        CanvasInput.popupItem(f, 60, 45, "Change Color & Shape...");
        typeInto(EditorFixture.waitWindow("Change color and shape"), 2, "3.0");
        CanvasInput.answer("Change color and shape", "OK");
        assertEquals(3.0, shape.getLineWidth(), 0.0);

        CanvasInput.saveAs(f, new File(Files.createTempDirectory("apply").toFile(), "apply_to_all.xml"));
        EditorFixture.menuLater("Preference", "Components Color & Shape...");
        Window settings = EditorFixture.waitWindow("Default Component Setting");
        EditorFixture.clickLater(settings, "Apply To All");
        CanvasInput.answer("Cannot UNDO", "Apply");
        assertEquals(line, shape.getLineWidth(), 0.0);
        CanvasInput.answer("Default Component Setting", "Close");
    }
}
