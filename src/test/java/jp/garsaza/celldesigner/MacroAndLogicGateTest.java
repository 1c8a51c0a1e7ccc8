package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JTable;

import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.junit.Test;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;

/**
 * Job 10, the rest of the drawing palette: each macro placed as a user places it, and the Boolean
 * logic gates drawn from two species to a reaction or a phenotype.
 */
public class MacroAndLogicGateTest {

    /** "reactants>products|modifiers" counts of each reaction of the model, space separated. */
    private static String reactions(Model m) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.getNumReactions(); i++) {
            Reaction r = m.getReaction(i);
            // Example: one reactant, one product and one modifier give "1>1|1". Two reactions give
            // "1>1|0 1>1|1".
            sb.append(i > 0 ? " " : "").append(r.getNumReactants()).append('>').append(r.getNumProducts()).append('|').append(r.getNumModifiers());
        }
        return sb.toString();
    }

    /** Two proteins at (100, 200) and (400, 200) joined by a state transition; returns the middle of its line. */
    private static Point2D.Double reactionOf(GStructure g) throws Exception {
        EditorFixture.place("GENERIC", 100, 200);
        EditorFixture.place("GENERIC", 400, 200);
        EditorFixture.connect("STATE_TRANSITION", 100, 200, 400, 200);
        GLinkedCreaseLine line = (GLinkedCreaseLine) ((ReactionLink) g.getLinks().get(0)).getGLinkedShape();
        Point2D s = line.getLines()[0].getStartPoint();
        // The midpoint of the line's two ends lies on the line when the line is straight, as it is
        // between two species placed at the same y.
        Point2D e = line.getLines()[line.getLines().length - 1].getEndPoint();
        return new Point2D.Double((s.getX() + e.getX()) / 2, (s.getY() + e.getY()) / 2);
    }

    /** File &gt; Close of the current model, its changes not saved. */
    private static void closeModel() throws Exception {
        EditorFixture.menuLater("File", "Close");
        EditorFixture.close("Confirmation", "No");
    }

    /** Each macro of the macro palette; Macro01 is in CanvasDrawTest. */
    @Test
    public void macrosPlaceTheirSpeciesAndReactions() throws Exception {
        EditorFixture.start();
        // placed by one click on an empty canvas: number of species, reactions
        String[][] oneClick = {
            {"Macro02", "2", "1>1|1"}, {"Macro03", "5", "2>1|0"}, {"Macro04", "5", "1>2|0"}, {"Macro05", "3", "2>2|0"},
            {"Macro06", "3", "2>2|0"}, {"Macro09", "2", "1>1|0"}, {"Macro11", "1", "1>1|0"}, {"Macro12", "3", "1>1|1"},
            {"Macro13", "3", "1>1|1"}, {"Macro14", "2", "1>1|0 1>1|1"}};
        // Each row holds the palette code, the species count and the reactions string expected.
        // Every macro gets a fresh model, so counts start at zero.
        for (String[] c : oneClick) {
            SBModelFrame f = EditorFixture.newModel("macro_" + c[0]);
            Model m = f.getSBModel().getModel();
            EditorFixture.palette(c[0]);
            EditorFixture.click(300, 260);
            // These macros place their species at once, so no dialog is left open.
            assertNull(c[0], EditorFixture.modal());
            assertEquals(c[0], Integer.parseInt(c[1]), m.getNumSpecies());
            assertEquals(c[0], c[2], reactions(m));
            if (c[0].equals("Macro03")) {
                // two proteins joined into a complex holding both; the protein list shows them and
                // a protein selected on the canvas is selected in it
                SBModel sb = f.getSBModel();
                // s3 is the complex; its first attribute value is its class. s4 names s3 as the
                // complex that holds it.
                assertEquals("COMPLEX", ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(m.getSpecies("s3"), null)).getAttributeValues()[0]);
                assertEquals("s3", ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(m.getSpecies("s4"), null)).getComplexSpecies());
                assertEquals(2, sb.getListOfProteins().size());
                JTable table = EditorFixture.find(EditorFixture.listTab("Proteins"), JTable.class, null);
                Rectangle2D p1 = ((GFramed) sb.getGStructure().getAtoms().get(0)).getFrameBounds();
                EditorFixture.palette("SELECT_MODE");
                // A click at the centre of the first atom selects that protein on the canvas.
                EditorFixture.click(p1.getCenterX(), p1.getCenterY());
                EditorFixture.onEdt(() -> { });
                // The table still lists both proteins but selects only the clicked one.
                assertEquals(2, table.getRowCount());
                assertEquals(1, table.getSelectedRowCount());
                EditorFixture.listTab("Species");
            }
            closeModel();
        }

        // Add Catalysis and Add Inhibition: a new protein joined to the reaction line clicked
        for (String code : new String[] {"Macro07", "Macro08"}) {
            SBModelFrame f = EditorFixture.newModel("macro_" + code);
            Model m = f.getSBModel().getModel();
            GStructure g = f.getSBModel().getGStructure();
            // reactionOf has placed two species, so the macro's one new protein makes three.
            Point2D.Double mid = reactionOf(g);
            EditorFixture.palette(code);
            EditorFixture.click(mid.x, mid.y);
            assertEquals(code, 3, m.getNumSpecies());
            assertEquals(code, "1>1|1", reactions(m));
            // Link 0 is the reaction drawn by reactionOf; link 1 is the one the macro added.
            assertEquals(code, code.equals("Macro07") ? "CATALYSIS" : "INHIBITION", ((ReactionLink) g.getLinks().get(1)).getSymbol().getCode());
            closeModel();
        }

        // Add/Edit Residue Modification: the state chosen, then a click on the protein's upper edge
        SBModelFrame f = EditorFixture.newModel("macro_Macro10");
        Model m = f.getSBModel().getModel();
        GStructure g = f.getSBModel().getGStructure();
        EditorFixture.place("GENERIC", 200, 200);
        Rectangle2D b = ((GFramed) g.getAtoms().get(0)).getFrameBounds();
        // Posted, because this macro opens its modal dialog before any click on the canvas.
        EditorFixture.paletteLater("Macro10");
        Window d = EditorFixture.waitWindow("Add/Edit Residue Modification");
        EditorFixture.onEdt(() -> EditorFixture.find(d, JComboBox.class, null).setSelectedItem("acetylated"));
        EditorFixture.close("Add/Edit Residue Modification", "OK");
        // The bounds were read before the macro, so the click lands at the middle of the protein's
        // upper edge.
        EditorFixture.click(b.getCenterX(), b.getMinY());
        // the species changes its state: the old one is removed and the notice closed
        assertEquals("Species Removed", EditorFixture.answer("Close"));
        assertEquals(1, f.getSBModel().getProtein("pr1").getListOfModificationResidues().size());
        // The species with the old state is removed, so one species is left.
        assertEquals(1, m.getNumSpecies());
        MonoSpeciesProperty sp = (MonoSpeciesProperty) ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(m.getSpecies(0), null)).getSpeciesProperty();
        assertEquals(1, sp.getModifications().size());
        assertEquals("acetylated", ((jp.garsaza.celldesigner.sbmlExtension.Modification) sp.getModifications().get(0)).getState());
        closeModel();

        // Reaction Target: cancelled, the palette is back at selecting; then a row of three genes
        // joined by two state transitions
        f = EditorFixture.newModel("macro_Macro15");
        m = f.getSBModel().getModel();
        EditorFixture.paletteLater("Macro15");
        EditorFixture.close("Reaction Target", "Cancel");
        // Cancel leaves the palette in select mode, not in the macro.
        assertEquals(GMouseInterpreter.MODE_SELECT, GMouseInterpreter.getInstance().checkMode());
        EditorFixture.paletteLater("Macro15");
        Window t = EditorFixture.waitWindow("Reaction Target");
        EditorFixture.onEdt(() -> {
            java.util.List<JComboBox> combos = EditorFixture.all(t, JComboBox.class);
            combos.get(0).setSelectedItem("Gene");
            // The second box is the number of reactions: "2" gives three genes in a row.
            combos.get(1).setSelectedItem("2");
        });
        EditorFixture.close("Reaction Target", "OK");
        EditorFixture.click(100, 150);
        // No dialog is left open after the row is placed.
        assertNull(EditorFixture.modal());
        assertEquals(3, f.getSBModel().getGStructure().getAtoms().size());
        assertEquals("1>1|0 1>1|0", reactions(m));
        assertEquals("GENE", ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(m.getSpecies(0), null)).getAttributeValues()[0]);
        EditorFixture.palette("SELECT_MODE");
        closeModel();
    }

    /**
     * The AND, OR, NOT and unknown gates join two species to a reaction, which takes both as
     * modifiers; an AND gate joins two species into a phenotype; the gates are kept when saved
     * and opened again.
     */
    @Test
    public void logicGatesJoinSpeciesToReactionsAndPhenotypes() throws Exception {
        EditorFixture.start();
        File dir = Files.createTempDirectory("gates").toFile();
        String[] gates = {"BOOLEAN_LOGIC_GATE_AND", "BOOLEAN_LOGIC_GATE_OR", "BOOLEAN_LOGIC_GATE_NOT", "BOOLEAN_LOGIC_GATE_UNKNOWN"};
        for (String code : gates) {
            SBModelFrame f = EditorFixture.newModel("gate_" + code);
            Model m = f.getSBModel().getModel();
            GStructure g = f.getSBModel().getGStructure();
            Point2D.Double mid = reactionOf(g);
            EditorFixture.place("GENERIC", 100, 60);
            EditorFixture.place("GENERIC", 250, 60);
            // The gate joins the two new species to the point on the reaction's line.
            EditorFixture.connect(code, 100, 60, 250, 60, mid.x, mid.y);
            EditorFixture.palette("SELECT_MODE");
            assertEquals(code, 4, g.getLinks().size());
            ReactionLink gate = (ReactionLink) g.getLinks().get(1);
            // Of the four links, index 1 is the gate.
            assertEquals(code, gate.getSymbol().getCode());
            assertEquals(code, 2, ((GLogicGate) gate.getGLinkedShape()).getTargetElement().size());
            Reaction r = m.getReaction(0);
            assertEquals(code, "1>1|2", reactions(m));
            // s1 and s2 are the reaction's own species, so the gate's inputs are s3 and s4.
            assertEquals(code, "s3 s4", r.getModifier(0).getSpecies() + " " + r.getModifier(1).getSpecies());
            if (code.endsWith("AND")) {
                File file = new File(dir, "gate.xml");
                EditorFixture.saveAs(f, file);
                SBModelFrame back = EditorFixture.open(file);
                GStructure g2 = back.getSBModel().getGStructure();
                assertEquals(4, g2.getLinks().size());
                assertEquals(code, ((ReactionLink) g2.getLinks().get(1)).getSymbol().getCode());
                assertEquals("1>1|2", reactions(back.getSBModel().getModel()));
                // the reopened model and the saved one, whichever of the open models is current
                EditorFixture.closeAll();
                // Both models are already closed, so the closeModel at the end of the loop is
                // skipped.
                continue;
            }
            if (code.endsWith("OR")) {
                // the gate selected by its line and moved by its join point; all copied and pasted
                GLogicGate shape = (GLogicGate) gate.getGLinkedShape();
                // Copied, so h keeps the old position even if the returned point is the live one
                // that the drag moves.
                Point2D.Double h = (Point2D.Double) shape.getHeaderPoint().getPosition().clone();
                Point2D e = shape.getRealLine().getEndPoint();
                // A click midway between the join point and the line's end selects the gate by its
                // line.
                EditorFixture.click((h.x + e.getX()) / 2, (h.y + e.getY()) / 2);
                EditorFixture.drag(h.x, h.y, h.x + 40, h.y - 20);
                assertEquals(new Point2D.Double(h.x + 40, h.y - 20), shape.getHeaderPoint().getPosition());
                EditorFixture.menu("Edit", "Select All");
                EditorFixture.menu("Edit", "Copy");
                EditorFixture.menu("Edit", "Paste");
                // The paste repeats the reaction with both gate modifiers: "1>1|2 1>1|2".
                assertEquals("1>1|2 1>1|2", reactions(m));
            }
            closeModel();
        }

        // two species joined by an AND gate into a phenotype: a reaction of its own
        SBModelFrame f = EditorFixture.newModel("gate_phenotype");
        Model m = f.getSBModel().getModel();
        EditorFixture.place("GENERIC", 100, 100);
        EditorFixture.place("GENERIC", 100, 250);
        EditorFixture.place("PHENOTYPE", 400, 170);
        EditorFixture.connect("BOOLEAN_LOGIC_GATE_AND", 100, 100, 100, 250, 400, 170);
        EditorFixture.palette("SELECT_MODE");
        // Both species become reactants of a new reaction, and the phenotype, placed third as s3,
        // is its product.
        assertEquals("2>1|0", reactions(m));
        assertEquals("s3", m.getReaction(0).getProduct(0).getSpecies());
        assertTrue(((ReactionLink) f.getSBModel().getGStructure().getLinks().get(0)).isBaseLinkGate());
        closeModel();
    }

    /** A lone species copied beside a logic gate: the paste brings the species only, no gate point. */
    @Test
    public void copyOfASpeciesBesideAGatePastesTheSpeciesOnly() throws Exception {
        EditorFixture.start();
        SBModelFrame f = EditorFixture.newModel("gate_copy");
        GStructure g = f.getSBModel().getGStructure();
        Point2D.Double mid = reactionOf(g);
        EditorFixture.place("GENERIC", 100, 60);
        EditorFixture.place("GENERIC", 250, 60);
        EditorFixture.connect("BOOLEAN_LOGIC_GATE_OR", 100, 60, 250, 60, mid.x, mid.y);
        EditorFixture.palette("SELECT_MODE");
        // This clicks only the protein at (400, 200), so the gate is not part of the copy.
        EditorFixture.click(400, 200);
        EditorFixture.menu("Edit", "Copy");
        EditorFixture.menu("Edit", "Paste");
        assertEquals(1, g.getSelecteds().size());
        // the copy is centred in the view, its bounds not widened by a gate's join point
        Rectangle2D view = f.getLogicalViewArea();
        Rectangle2D pasted = ((GFramed) g.getSelecteds().get(0)).getRepaintBounds();
        // The 2.0 tolerance allows for rounding of the centred bounds.
        assertEquals(view.getCenterX(), pasted.getCenterX(), 2.0);
        assertEquals(view.getCenterY(), pasted.getCenterY(), 2.0);
        closeModel();
    }
}
