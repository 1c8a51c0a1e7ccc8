/*
 * Builds a diagram with two species and one reaction, then renames ids through the Replace
 * dialogs. type writes a new id into the table row of an old one and reports whether Replace is
 * enabled, which is how a rejected id shows. The first test checks the renames in the model, in a
 * kinetic law formula and in the saved CellDesigner XML. It switches the SBOTerm save mode on for
 * that check and sets it back to Don't Care at the end. The second test checks that a reaction
 * drawn after a rename gets an id of its own.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.libsbml;

/** Edit > Replace Species ID / Replace Reaction ID, and Edit > SBOTerm Value, on a drawn model. */
public class ReplaceIdTest {

    /** Types the new id into the row of the old id; returns whether Replace is then enabled. */
    private static boolean type(Window d, String oldId, String newId) throws Exception {
        JTable t = EditorFixture.find(d, JTable.class, null);
        EditorFixture.onEdt(() -> {
            // Only rows whose first column equals oldId are edited, and the new id goes into
            // column 2. With no such row nothing changes, and the result is the button state as it
            // already was.
            for (int r = 0; r < t.getRowCount(); r++) {
                if (oldId.equals(t.getValueAt(r, 0))) {
                    t.setValueAt(newId, r, 2);
                }
            }
        });
        return EditorFixture.find(d, JButton.class, "Replace").isEnabled();
    }

    @Test
    public void replacedIdsReachTheModelTheDiagramAndTheSavedFile() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("replace_id");
        EditorFixture.place("GENERIC", 60, 40, "A");
        EditorFixture.place("GENERIC", 300, 40, "B");
        EditorFixture.connect("STATE_TRANSITION", 98, 40, 262, 40);
        EditorFixture.palette("SELECT_MODE");
        Model m = f.getSBModel().getModel();
        assertEquals(1, m.getNumReactions());
        // A parameter k1 and the formula "k1 * s1" give the kinetic law a reference to the
        // species, so the rename must reach the math as well.
        EditorFixture.onEdt(() -> {
            KineticLaw law = m.getReaction(0).createKineticLaw();
            law.createParameter().setId("k1");
            law.setMath(libsbml.parseFormula("k1 * s1"));
        });

        EditorFixture.menuLater("Edit", "Replace Species ID ...");
        Window d = EditorFixture.waitWindow("Replace Species ID");
        // s2 is already the id of B, and "1a" starts with a digit, which an SBML SId cannot, so
        // Replace stays disabled for both. Each call overwrites the same cell, so the last value
        // typed, sA, is the one replaced.
        assertFalse("the id of the other species", type(d, "s1", "s2"));
        assertFalse("no SId", type(d, "s1", "1a"));
        assertTrue(type(d, "s1", "sA"));
        EditorFixture.close("Replace Species ID", "Replace");

        EditorFixture.menuLater("Edit", "Replace Reaction ID ...");
        d = EditorFixture.waitWindow("Replace Reaction ID");
        assertTrue(type(d, "re1", "conversion"));
        EditorFixture.close("Replace Reaction ID", "Replace");

        assertEquals("A", m.getSpecies("sA").getName());
        assertEquals("sA", m.getReaction("conversion").getReactant(0).getSpecies());
        assertEquals("k1 * sA", m.getReaction("conversion").getKineticLaw().getFormula());

        EditorFixture.menu("Edit", "SBOTerm Value", "Save With SBOTerm Value");
        try {
            File file = new File(Files.createTempDirectory("replace").toFile(), "replace_id.xml");
            EditorFixture.saveAs(f, file);
            String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            // The alias keeps its own id sa1, while its species attribute and the reactant point
            // to the new species id.
            assertTrue(xml.contains("<celldesigner:speciesAlias id=\"sa1\" species=\"sA\">"));
            assertTrue(xml.contains("<celldesigner:baseReactant species=\"sA\" alias=\"sa1\">"));
            assertTrue(xml.contains("sboTerm=\"SBO:0000240\" id=\"sA\""));
            assertTrue(xml.contains("sboTerm=\"SBO:0000231\" id=\"conversion\""));
            // Switching to Save Without clears the SBO term held in the model, which reads back as
            // -1.
            EditorFixture.menu("Edit", "SBOTerm Value", "Save Without SBOTerm Value");
            assertEquals(-1, m.getSpecies("sA").getSBOTerm());
        } finally {
            // Don't Care is set again so that later saves are not affected by the mode chosen
            // here.
            EditorFixture.menu("Edit", "SBOTerm Value", "Don't Care");
        }
    }

    /** A reaction drawn after re1 was renamed re2 gets an id of its own. */
    @Test
    public void newReactionDoesNotReuseAReplacedId() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("replace_next");
        EditorFixture.place("GENERIC", 60, 40, "A");
        EditorFixture.place("GENERIC", 300, 40, "B");
        EditorFixture.connect("STATE_TRANSITION", 98, 40, 262, 40);
        EditorFixture.palette("SELECT_MODE");
        EditorFixture.menuLater("Edit", "Replace Reaction ID ...");
        // re1 is renamed re2, the id the next drawn reaction could otherwise have been given; the
        // two reaction ids must differ.
        assertTrue(type(EditorFixture.waitWindow("Replace Reaction ID"), "re1", "re2"));
        EditorFixture.close("Replace Reaction ID", "Replace");
        EditorFixture.place("GENERIC", 60, 200, "C");
        EditorFixture.place("GENERIC", 300, 200, "D");
        EditorFixture.connect("STATE_TRANSITION", 98, 200, 262, 200);
        Model m = f.getSBModel().getModel();
        assertEquals(2, m.getNumReactions());
        assertFalse(m.getReaction(0).getId().equals(m.getReaction(1).getId()));
        EditorFixture.closeAll();
    }
}
