package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.junit.Test;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.libsbml;

import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedStraightLine;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GradationPaint;
import jp.garsaza.sbml.util.LibSBMLUtil;

/**
 * File menu: a drawn model saved (Save As, Save, Save All), closed and reopened (Open, Recent
 * Files) keeps its layout and SBML content; Close All closes every model.
 */
public class FileMenuTest {

    /**
     * The frame title and tab must follow each save. The layout and content text of every reopened
     * model must match what was drawn.
     */
    @Test
    public void savedClosedAndReopenedModelKeepsLayoutAndContent() throws Exception {
        MainWindow mw = EditorFixture.start();
        // Close All first, declining to save what other tests left open
        EditorFixture.closeAll();
        SBModelFrame frame = EditorFixture.newModel("files_test");
        draw();
        // a species painted with gradation: the file keeps the paint scheme by its code
        EditorFixture.onEdt(() -> ((MonoSpeciesShape) ((SpeciesAlias) frame.getSBModel().getGStructure().getAtoms().get(0))
                .getGFramedShape()).setPaintScheme(new GradationPaint()));
        String layout = layout(frame);
        assertTrue(layout, layout.contains("Gradation"));
        String content = content(frame.getSBModel().getModel());
        assertTrue(content, content.contains("re2: s2 -> s3"));
        // A title ending in "*" marks unsaved changes.
        assertTrue("unsaved", frame.frameTitle().endsWith("*"));

        File dir = Files.createTempDirectory("files-test").toFile();
        File file = new File(dir, "files_test.xml");
        EditorFixture.saveAs(frame, file);
        assertFalse(frame.frameTitle().endsWith("*"));
        JTabbedPane tabs = (JTabbedPane) frame.getParent();
        // The tab title becomes the saved file's name.
        assertEquals("files_test.xml", tabs.getTitleAt(tabs.indexOfComponent(frame)));

        EditorFixture.menu("File", "Close");
        assertFalse(mw.getModels().contains(frame));

        SBModelFrame opened = EditorFixture.open(file);
        assertEquals(file.getAbsoluteFile(), opened.getPath().getAbsoluteFile());
        assertEquals(layout, layout(opened));
        assertEquals(content, content(opened.getSBModel().getModel()));

        // a change saved with Save goes to the same file; Save All writes every model
        EditorFixture.onEdt(() -> opened.getSBModel().getModel().getSpecies("s1").setInitialAmount(5));
        // The time is set 10 s back so that Save's rewrite shows as a new time, even where the
        // file system stores times coarsely.
        long before = file.lastModified();
        file.setLastModified(before - 10000);
        EditorFixture.menu("File", "Save");
        assertNotEquals(before - 10000, file.lastModified());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("initialAmount=\"5\""));
        // The new model has no file yet, so Save All asks for one. The reopened model goes to its
        // own path with no chooser.
        EditorFixture.newModel("files_other");
        EditorFixture.menuLater("File", "Save All");
        File otherFile = new File(dir, "files_other.xml");
        EditorFixture.choose("Save", otherFile);
        EditorFixture.waitFor(() -> otherFile.length() > 0);
        // the Window menu lists the open models, and no more once they are closed
        assertEquals(2, windowItems("files_").size());

        // Recent Files lists the saved file first and reopens it after Close All
        EditorFixture.menu("File", "Close All");
        assertTrue(mw.getModels().isEmpty());
        assertEquals(0, windowItems("files_").size());
        JMenu recent = (JMenu) EditorFixture.menuItem("File", "Recent Files");
        // files_other.xml was saved last, so it heads the list and item 1 is files_test.xml.
        assertTrue(recent.getItem(0).getText(), recent.getItem(0).getText().contains("files_other.xml"));
        // doClick(0) presses the item with no hold time.
        EditorFixture.onEdt(() -> recent.getItem(1).doClick(0));
        SBModelFrame again = mw.getCurrentModel();
        assertEquals(layout, layout(again));
        // The amount set before Save comes back from the file.
        assertEquals(5.0, again.getSBModel().getModel().getSpecies("s1").getInitialAmount(), 0);
        EditorFixture.menu("File", "Close");
        assertTrue(mw.getModels().isEmpty());
    }

    @Test
    public void complexWithItsProteinsSurvivesSaveOpenAndPureExport() throws Exception {
        MainWindow mw = EditorFixture.start();
        SBModelFrame frame = EditorFixture.newModel("files_complex");
        complex();
        // Both proteins are included species of the complex.
        assertEquals(2, LibSBMLUtil.getListOfIncludedSpecies(frame.getSBModel().getModel().getListOfSpecies()).size());
        File dir = Files.createTempDirectory("files-complex").toFile();

        // the proteins inside the complex are written in the model annotation, not as SBML species
        File file = new File(dir, "complex.xml");
        EditorFixture.saveAs(frame, file);
        SBMLDocument saved = libsbml.readSBMLFromFile(file.getPath());
        assertEquals(0, saved.getNumErrors());
        // Only the complex is an SBML species in the file.
        assertEquals(1, saved.getModel().getNumSpecies());
        SBModelFrame opened = EditorFixture.open(file);
        Model m = opened.getSBModel().getModel();
        // Opening turns the two proteins back into species: 1 + 2 = 3.
        assertEquals(3, m.getNumSpecies());
        assertEquals(2, LibSBMLUtil.getListOfIncludedSpecies(m.getListOfSpecies()).size());

        File pure = new File(dir, "pure.xml");
        EditorFixture.menuLater("File", "Export Pure Level 2 Version 4...");
        EditorFixture.choose("Save", pure);
        EditorFixture.waitFor(() -> pure.length() > 0);
        SBMLDocument exported = libsbml.readSBMLFromFile(pure.getPath());
        assertEquals(1, exported.getModel().getNumSpecies());
        // Only error severity counts, so consistency warnings are allowed.
        exported.checkConsistency();
        assertEquals(0, exported.getNumErrors(libsbml.LIBSBML_SEV_ERROR));
    }

    @Test
    public void exitKeepsRecentFilesInThePreferences() throws Exception {
        File dir = Files.createTempDirectory("files-exit").toFile();
        File saved = new File(dir, "exit_test.xml");
        // Exit ends the process, so New, Save As and Exit run in a child JVM through main. The
        // user.home it prints says where its preferences went.
        String out = EditorFixture.run(dir, FileMenuTest.class.getName(), saved.getPath());
        assertTrue(saved.length() > 0);
        Matcher home = Pattern.compile("home=(.*)").matcher(out);
        assertTrue(out, home.find());
        // There must be exactly one preference file, and it must hold the saved path.
        File[] prefs = new File(home.group(1).trim(), ".celldesigner").listFiles((d, n) -> n.startsWith("celldesigner_preference"));
        assertEquals(1, prefs.length);
        assertTrue(new String(Files.readAllBytes(prefs[0].toPath()), "UTF-8").contains(saved.getAbsolutePath()));
    }

    /** L + R -> C at rate kon*L*R in the compartment cell, in SBML Level 2 Version 1, without layout. */
    private static final String L2V1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<sbml xmlns=\"http://www.sbml.org/sbml/level2\" level=\"2\" version=\"1\"><model id=\"binding\">"
            + "<listOfCompartments><compartment id=\"cell\" size=\"1\"/></listOfCompartments>"
            + "<listOfSpecies><species id=\"L\" compartment=\"cell\" initialConcentration=\"1\"/>"
            + "<species id=\"R\" compartment=\"cell\" initialConcentration=\"1\"/>"
            + "<species id=\"C\" compartment=\"cell\" initialConcentration=\"0\"/></listOfSpecies>"
            + "<listOfParameters><parameter id=\"kon\" value=\"0.1\"/></listOfParameters>"
            + "<listOfReactions><reaction id=\"bind\" reversible=\"false\">"
            + "<listOfReactants><speciesReference species=\"L\"/><speciesReference species=\"R\"/></listOfReactants>"
            + "<listOfProducts><speciesReference species=\"C\"/></listOfProducts>"
            + "<kineticLaw><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><apply><times/><ci>kon</ci><ci>L</ci><ci>R</ci></apply></math>"
            + "</kineticLaw></reaction></listOfReactions></model></sbml>";

    /**
     * A Level 2 Version 1 file, and a Level 1 file whose law has a local parameter, open fully:
     * each is listed in the Window menu and its species in the model tree; the lists of the kinds
     * Level 2 Version 1 lacks (species types, ...) stay empty.
     */
    @Test
    public void level2Version1AndLevel1FilesOpenFully() throws Exception {
        EditorFixture.start();
        File dir = Files.createTempDirectory("files-levels").toFile();
        File l2v1 = new File(dir, "bind_l2v1.xml");
        Files.write(l2v1.toPath(), L2V1.getBytes("UTF-8"));
        EditorFixture.open(l2v1);
        assertEquals(1, windowItems("bind_l2v1.xml").size());
        assertTrue(treeRows().toString(), treeRows().contains("C (id = C)"));
        // These are kinds that Level 2 Version 1 lacks. Opening must leave their tabs empty rather
        // than fail.
        for (String list : new String[] {"SpeciesTypes", "CompartmentTypes", "InitialAssignments", "Constraints"}) {
            assertEquals(list, 0, EditorFixture.listTab(list).getRowCount());
        }

        File l1 = new File(dir, "bind_l1.xml");
        Files.write(l1.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<sbml xmlns=\"http://www.sbml.org/sbml/level1\" level=\"1\" version=\"2\"><model name=\"binding\">"
                + "<listOfCompartments><compartment name=\"cell\" volume=\"1\"/></listOfCompartments>"
                + "<listOfSpecies><species name=\"L\" compartment=\"cell\" initialAmount=\"1\"/>"
                + "<species name=\"C\" compartment=\"cell\" initialAmount=\"0\"/></listOfSpecies>"
                + "<listOfReactions><reaction name=\"bind\" reversible=\"false\">"
                + "<listOfReactants><speciesReference species=\"L\"/></listOfReactants>"
                + "<listOfProducts><speciesReference species=\"C\"/></listOfProducts>"
                + "<kineticLaw formula=\"k*L\"><listOfParameters><parameter name=\"k\" value=\"2\"/></listOfParameters></kineticLaw>"
                + "</reaction></listOfReactions></model></sbml>").getBytes("UTF-8"));
        SBModelFrame opened = EditorFixture.open(l1);
        assertEquals(1, windowItems("bind_l1.xml").size());
        assertTrue(treeRows().toString(), treeRows().contains("C (id = C)"));
        // The Level 1 local parameter keeps its value 2 in the law.
        assertEquals(2, opened.getSBModel().getModel().getReaction("bind").getKineticLaw().getParameter("k").getValue(), 0);
    }

    /**
     * A model opened from a Level 2 Version 1 file, saved with Save As, is written in Level 2
     * Version 4 with its layout and law, and opens again the same.
     */
    @Test
    public void level2Version1ModelIsSavedInLevel2Version4() throws Exception {
        EditorFixture.start();
        File dir = Files.createTempDirectory("files-l2v1").toFile();
        File file = new File(dir, "bind.xml");
        Files.write(file.toPath(), L2V1.getBytes("UTF-8"));
        SBModelFrame frame = EditorFixture.open(file);
        String layout = layout(frame);
        String content = content(frame.getSBModel().getModel());
        File saved = new File(dir, "bind_saved.xml");
        EditorFixture.saveAs(frame, saved);
        // Save As must leave the open model as it was and only write Level 2 Version 4.
        assertEquals(content, content(frame.getSBModel().getModel()));
        SBMLDocument doc = libsbml.readSBMLFromFile(saved.getPath());
        assertEquals(2, doc.getLevel());
        assertEquals(4, doc.getVersion());
        // formulaToString writes the law with spaces around the operators.
        assertEquals("kon * L * R", libsbml.formulaToString(doc.getModel().getReaction("bind").getKineticLaw().getMath()));
        SBModelFrame reopened = EditorFixture.open(saved);
        assertEquals(layout, layout(reopened));
        assertEquals(content, content(reopened.getSBModel().getModel()));
    }

    /** Closing the save question of File > Close with its window's close button keeps the changed model open. */
    @Test
    public void closingTheSaveQuestionKeepsTheModelOpen() throws Exception {
        MainWindow mw = EditorFixture.start();
        SBModelFrame frame = EditorFixture.newModel("files_unsaved");
        EditorFixture.place("GENERIC", 60, 60);
        EditorFixture.palette("SELECT_MODE");
        EditorFixture.menuLater("File", "Close");
        java.awt.Window question = EditorFixture.waitWindow("Confirmation");
        // This is the event the window's close button sends, so no answer button is pressed.
        EditorFixture.onEdt(() -> question.dispatchEvent(new java.awt.event.WindowEvent(question, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        EditorFixture.waitFor(() -> !question.isShowing());
        assertTrue(mw.getModels().contains(frame));
        // Leaves no open model with unsaved changes for later tests.
        EditorFixture.closeAll();
    }

    /**
     * Plain-text protein notes and a foreign annotation whose text holds "&amp;" are written back
     * escaped, so the saved file keeps them.
     */
    @Test
    public void ampersandsInNotesAndForeignAnnotationsSurviveSave() throws Exception {
        EditorFixture.start();
        SBModelFrame frame = EditorFixture.newModel("files_escape");
        EditorFixture.place("GENERIC", 60, 60);
        File dir = Files.createTempDirectory("files-escape").toFile();
        File file = new File(dir, "escape.xml");
        EditorFixture.saveAs(frame, file);
        // The replacements depend on the saved text holding these exact strings. The self-closing
        // protein element is reopened so it can take the notes. If either string is missing, the
        // file is written back unchanged and the checks below fail.
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8")
                .replace("</celldesigner:extension>", "</celldesigner:extension><x:note xmlns:x=\"http://example.org/x\">R&amp;D</x:note>")
                .replace("type=\"GENERIC\"/>", "type=\"GENERIC\"><celldesigner:notes>a &amp; b</celldesigner:notes></celldesigner:protein>");
        Files.write(file.toPath(), xml.getBytes("UTF-8"));
        File saved = new File(dir, "escape_saved.xml");
        EditorFixture.saveAs(EditorFixture.open(file), saved);
        Model m = libsbml.readSBMLFromFile(saved.getPath()).getModel();
        assertTrue(m.getAnnotationString(), m.getAnnotationString().contains("R&amp;D</x:note>"));
        assertTrue(m.getAnnotationString(), m.getAnnotationString().contains("a &amp; b"));
        assertTrue(m.getSpecies(0).getAnnotationString(), m.getSpecies(0).getAnnotationString().contains("R&amp;D</x:note>"));
        EditorFixture.closeAll();
    }

    /** In its own JVM: File > New, Save As the file args[0], then File > Exit. */
    public static void main(String[] args) throws Exception {
        EditorFixture.start();
        System.out.println("home=" + System.getProperty("user.home"));
        EditorFixture.newModel("exit_test");
        EditorFixture.saveAs(MainWindow.getLastInstance().getCurrentModel(), new File(args[0]));
        EditorFixture.menuLater("File", "Exit");
        // If Exit has not ended the JVM within a minute, status 3 ends it rather than leaving it
        // hanging.
        Thread.sleep(60000);
        System.exit(3);
    }

    /** Compartments, species with their compartment, reactions with reactants and products. */
    static String content(Model m) {
        // The text starts with the model id. Each species carries its initial amount, so a changed
        // amount shows in the text.
        StringBuilder b = new StringBuilder(m.getId());
        for (int i = 0; i < m.getNumCompartments(); i++) {
            b.append("\ncompartment ").append(m.getCompartment(i).getId());
        }
        for (int i = 0; i < m.getNumSpecies(); i++) {
            Species s = m.getSpecies(i);
            b.append("\nspecies ").append(s.getId()).append(" in ").append(s.getCompartment()).append(" ").append(s.getInitialAmount());
        }
        for (int i = 0; i < m.getNumReactions(); i++) {
            Reaction r = m.getReaction(i);
            b.append("\n").append(r.getId()).append(":");
            for (int j = 0; j < r.getNumReactants(); j++) {
                b.append(" ").append(r.getReactant(j).getSpecies());
            }
            b.append(" ->");
            for (int j = 0; j < r.getNumProducts(); j++) {
                b.append(" ").append(r.getProduct(j).getSpecies());
            }
        }
        return b.toString();
    }

    /** The rows of the model tree, all expanded. */
    private static List<String> treeRows() throws Exception {
        javax.swing.JTree tree = EditorFixture.find(MainWindow.getLastInstance().getContentPane(), MyTreePanel.class, null);
        List<String> rows = new ArrayList<>();
        EditorFixture.onEdt(() -> {
            // getRowCount grows as rows open, so the loop also reaches and opens nested rows.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            for (int i = 0; i < tree.getRowCount(); i++) {
                rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
            }
        });
        return rows;
    }

    /** The items of the Window menu whose text holds the text. */
    private static List<String> windowItems(String text) {
        List<String> items = new ArrayList<>();
        for (Component c : ((JMenu) EditorFixture.menuItem("Window")).getMenuComponents()) {
            // Only menu items whose text holds the given text count. Separators and other
            // components are skipped.
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().contains(text)) {
                items.add(((JMenuItem) c).getText());
            }
        }
        return items;
    }

    /**
     * Draws, as a user does with the palette and the mouse, into the current model: one compartment,
     * three proteins (two inside the compartment), two state transitions s1 -> s2 -> s3 (the second
     * from the east side of s2 to the west side of s3, with two crease points).
     */
    static void draw() throws Exception {
        EditorFixture.palette("SQUARE");
        // Draws the compartment rectangle. Answering OK accepts the dialog this raises.
        EditorFixture.drag(40, 40, 360, 260);
        EditorFixture.answer("OK");
        EditorFixture.place("GENERIC", 110, 100);
        EditorFixture.place("GENERIC", 110, 200);
        EditorFixture.place("GENERIC", 480, 200);
        EditorFixture.connect("STATE_TRANSITION", 110, 100, 110, 200);
        // the second reaction gets two crease points, as after setting them in the preferences
        int creases = GLinkedLine.getDefaultCreasePointNumber();
        GLinkedLine.setDefaultCreasePointNumber(2);
        try {
            // 147 = 110 + 37 and 443 = 480 − 37: the east side of s2 and the west side of s3, 37
            // px from their centres.
            EditorFixture.connect("STATE_TRANSITION", 147, 200, 443, 200);
        } finally {
            GLinkedLine.setDefaultCreasePointNumber(creases);
        }
        EditorFixture.palette("SELECT_MODE");
    }

    /** A complex centred at (300, 200) holding two proteins, dragged into it from outside. */
    private static void complex() throws Exception {
        EditorFixture.place("COMPLEX", 300, 200);
        EditorFixture.place("GENERIC", 100, 330);
        EditorFixture.place("GENERIC", 500, 330);
        EditorFixture.palette("SELECT_MODE");
        // Each protein is dropped at a point inside the complex, near its centre (300, 200).
        EditorFixture.drag(100, 330, 290, 195);
        EditorFixture.drag(500, 330, 300, 215);
    }

    /**
     * The layout of the model's diagram as sorted text: bounds and paint scheme of every framed
     * element, and for every reaction its anchor positions, line end points and crease points.
     */
    private static String layout(SBModelFrame frame) {
        GStructure g = frame.getSBModel().getGStructure();
        List<String> rows = new ArrayList<>();
        // Atoms and containers are taken together, so compartments are listed along with species.
        List<Object> framed = new ArrayList<>(g.getAtoms());
        framed.addAll(g.getContainers());
        for (Object o : framed) {
            if (o instanceof GFramed) {
                // Only species aliases carry a paint scheme. For other elements the row holds
                // bounds only.
                Object shape = o instanceof SpeciesAlias ? ((SpeciesAlias) o).getGFramedShape() : null;
                rows.add(o.getClass().getSimpleName() + " " + rect(((GFramed) o).getFrameBounds())
                        + (shape instanceof MonoSpeciesShape ? " " + ((MonoSpeciesShape) shape).getPaintScheme().getCode() : ""));
            }
        }
        for (Object o : g.getLinks()) {
            if (!(o instanceof ReactionLink)) {
                continue;
            }
            ReactionLink link = (ReactionLink) o;
            StringBuilder b = new StringBuilder(link.getParentReaction().getId());
            // A null link position is written as "-", so an unset end still keeps its place in the
            // row.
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
        // Sorted, so the text does not depend on the order in which elements are stored.
        Collections.sort(rows);
        return String.join("\n", rows);
    }

    private static String rect(Rectangle2D r) {
        // One decimal place, so differences under 0.05 do not change the text.
        return String.format("%.1f,%.1f %.1fx%.1f", r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    private static String point(Point2D p) {
        return String.format("%.1f,%.1f", p.getX(), p.getY());
    }
}
