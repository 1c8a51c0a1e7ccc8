/*
 * Drives the editor through the Component menu dialogs and checks what ends up in the SBML. Each
 * edit opens a dialog from the menu, finds it by title, fills its fields and clicks OK. An empty
 * task then goes through onEdt so that the OK action has run before anything is read. Results are
 * checked after a round trip: the model's document, with notes and annotation updated, is written
 * to a string and parsed again with libSBML, or a file is opened and then saved under a new name.
 * Every test relies on the editor started once for the whole class.
 */
package jp.garsaza.celldesigner;

import static jp.garsaza.celldesigner.EditorFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.garsaza.sbml.Notes;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.libsbml;

/**
 * Job 16: model information, description and notes of the model, a species and its protein,
 * edited from the Component menu, land in the SBML document the editor writes and are read back
 * from it.
 */
public class ModelNotesTest {

    @BeforeClass
    public static void startEditor() throws Exception {
        start();
    }

    /**
     * Opens a notes dialog from the Component menu and waits for the window with the given title.
     * It replaces the text of the dialog's first text area and confirms with OK. The empty onEdt
     * call that follows lets the OK action finish before the caller goes on.
     */
    private static void writeNotes(String item, String title, String text) throws Exception {
        menuLater("Component", item);
        Window d = waitWindow(title);
        onEdt(() -> find(d, JTextArea.class, null).setText(text));
        clickLater(d, "OK");
        onEdt(() -> { });
    }

    @Test
    public void notesAndDescriptionSurviveTheWrittenDocument() throws Exception {
        SBModelFrame frame = newModel("notes");
        place("GENERIC", 60, 60);
        palette("SELECT_MODE");

        menuLater("Component", "Model Information...");
        Window info = waitWindow("SBML Model Information");
        // The first text field of the information dialog holds the model id, as the assertion just
        // below shows.
        onEdt(() -> fields(info).get(0).setText("glycolysis"));
        clickLater(info, "OK");
        onEdt(() -> { });
        assertEquals("glycolysis", frame.getSBModel().getModel().getId());

        menuLater("Component", "Model Description...");
        Window desc = waitWindow("Model Description");
        // The assertions fix the order of the fields: field 0 comes back as the vCard family name,
        // and in the escape test field 2 comes back as the organization.
        List<JTextField> f = fields(desc);
        onEdt(() -> {
            f.get(0).setText("Doe");
            f.get(1).setText("Jane");
            f.get(2).setText("Lab");
            f.get(3).setText("jane@lab.example");
        });
        clickLater(desc, "OK");
        onEdt(() -> { });

        writeNotes("Model Notes...", "Model Notes", "model note");
        // In select mode this clicks the species placed at this point, so the species and protein
        // notes written next belong to it.
        click(60, 60);
        writeNotes("Species Notes...", "Species Notes", "species note");
        writeNotes("Protein, Gene, RNA, asRNA Notes...", "Protein Notes", "protein note");

        SBModel sbmodel = frame.getSBModel();
        // The document is written as text and parsed again, so the assertions see what a written
        // file would hold rather than the objects held in memory.
        SBMLDocument out = LibSBMLUtil.updateNotesAndAnnotation(sbmodel.getSBMLDocument(), sbmodel);
        Model back = libsbml.readSBMLFromString(new SBMLWriter().writeToString(out)).getModel();
        assertEquals("model note", ((Notes) LibSBMLUtil.getNotes(back, null)).getText());
        assertEquals("species note", ((Notes) LibSBMLUtil.getNotes(back.getSpecies(0), null)).getText());
        // The protein notes and the description fields are looked for in the model's annotation
        // string, next to the list of species aliases.
        String annotation = back.getAnnotationString();
        assertTrue(annotation, annotation.contains("protein note"));
        assertTrue(annotation, annotation.contains("<vCard:Family>Doe</vCard:Family>"));
        assertTrue(annotation, annotation.contains("<celldesigner:listOfSpeciesAliases>"));
    }

    /** Model notes whose paragraph runs over two lines are saved with both lines. */
    @Test
    public void savedFileKeepsEveryLineOfTheNotes() throws Exception {
        // The notes paragraph holds a raw newline and a nested bold element; the check looks for
        // the text after the newline with its markup still in place.
        java.io.File dir = java.nio.file.Files.createTempDirectory("notes").toFile();
        java.io.File file = new java.io.File(dir, "notes_lines.xml");
        java.nio.file.Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\" level=\"2\" version=\"4\">\n"
                + "<model id=\"notes_lines\">\n"
                + "<notes><body xmlns=\"http://www.w3.org/1999/xhtml\"><p>first line\nsecond <b>bold</b> line</p></body></notes>\n"
                + "<listOfCompartments><compartment id=\"default\" size=\"1\"/></listOfCompartments>\n"
                + "</model>\n</sbml>\n").getBytes("UTF-8"));
        SBModelFrame frame = open(file);
        java.io.File saved = new java.io.File(dir, "notes_saved.xml");
        saveAs(frame, saved);
        String xml = new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("second <b>bold</b> line"));
        closeAll();
    }

    @Test
    public void markupCharactersInTheOrganizationAreReadBack() throws Exception {
        SBModelFrame frame = newModel("notes_escape");
        menuLater("Component", "Model Description...");
        Window desc = waitWindow("Model Description");
        onEdt(() -> fields(desc).get(2).setText("R&D <Lab>"));
        clickLater(desc, "OK");
        onEdt(() -> { });

        SBModel sbmodel = frame.getSBModel();
        SBMLDocument out = LibSBMLUtil.updateNotesAndAnnotation(sbmodel.getSBMLDocument(), sbmodel);
        String annotation = libsbml.readSBMLFromString(new SBMLWriter().writeToString(out)).getModel().getAnnotationString();
        // The characters '&', '<' and '>' in the organization must come back as character entities
        // inside the vCard element, not as markup.
        assertTrue(annotation, annotation.contains("<vCard:Orgname>R&amp;D &lt;Lab&gt;</vCard:Orgname>"));
        closeAll();
    }
}
