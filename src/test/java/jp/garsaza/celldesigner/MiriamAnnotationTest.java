/*
 * Starts the editor once, then annotates a species, two parameters and a rule from their list
 * rows, and a model from its listing dialog, each with one UniProt relation. newRelationFromRow
 * opens a row's context menu and leaves two windows open: the MIRIAM Info list and the new
 * annotation form with its identifier typed in. Callers press OK on the form before Close on the
 * list. Results are checked through LibSBMLUtil's MIRIAM data for each element, through the MIRIAM
 * tab's table or the annotation string, and in the SBML written out or saved and read back with
 * libSBML.
 */
package jp.garsaza.celldesigner;

import static jp.garsaza.celldesigner.EditorFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ListPanel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;

import edu.stanford.ejalbert.BrowserLauncher;

/**
 * Job 17: MIRIAM annotations made through the list's "Edit MIRIAM Info" dialogs and the model's
 * MIRIAM listing editor, shown in the MIRIAM tab, written into the SBML annotation, and their
 * resource links opened (the test double of BrowserLauncher records the URL).
 */
public class MiriamAnnotationTest {

    @BeforeClass
    public static void startEditor() throws Exception {
        start();
    }

    /** A left click with the mouse, for the listing editor's buttons that listen to the mouse. */
    private static void press(JButton b) throws Exception {
        // Press and release are dispatched in one event-thread task with the same timestamp at (3,
        // 3), and no button is held on the release. doClick would not do here, because it fires
        // only action listeners.
        SwingUtilities.invokeLater(() -> {
            long t = System.currentTimeMillis();
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, 3, 3, 1, false, MouseEvent.BUTTON1));
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, t, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
        });
        // The empty task lets the queued press and release run before press returns.
        onEdt(() -> { });
    }

    /** The list's row, right-click, Edit MIRIAM Info, New, Next, UniProt P01112 typed: the MIRIAM Info window and the new annotation's. */
    private static Window[] newRelationFromRow(ListPanel panel, int row) throws Exception {
        // The row is selected first so the popup acts on it; the right-button press below lands
        // five pixels inside that row's cell and is flagged as a popup trigger.
        onEdt(() -> panel.selectElement(new int[] {row}));
        JTable list = find(panel, JTable.class, null);
        SwingUtilities.invokeLater(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, list.getCellRect(row, 0, true).y + 5, 1, true, MouseEvent.BUTTON3)));
        // popupItem picks the named entry from the popup that the press opened.
        popupItem("Edit MIRIAM Info");
        Window main = waitWindow("MIRIAM Info");
        clickLater(main, "New");
        Window annotation = waitWindow("New MIRIAM Annotation");
        clickLater(annotation, "Next");
        // Field 0 is set only after Next has been handled, so it is the field on the page that
        // Next shows.
        onEdt(() -> { });
        onEdt(() -> fields(annotation).get(0).setText("P01112"));
        return new Window[] {main, annotation};
    }

    @Test
    public void speciesAnnotatedFromItsListAndLinkOpened() throws Exception {
        SBModelFrame frame = newModel("miriam");
        place("GENERIC", 60, 60);
        palette("SELECT_MODE");
        Model model = frame.getSBModel().getModel();

        ListPanel species = listTab("Species");
        Window[] windows = newRelationFromRow(species, 0);
        Window main = windows[0], annotation = windows[1];

        BrowserLauncher.clearOpened();
        // Access opens a popup, and popupItem(null) names no entry. The browser launcher must then
        // record exactly one URL, starting with http and ending with the typed identifier.
        clickLater(annotation, "Access");
        onEdt(() -> { });
        popupItem(null);
        List<String> opened = BrowserLauncher.waitOpened(1);
        assertEquals(1, opened.size());
        assertTrue(opened.get(0), opened.get(0).startsWith("http") && opened.get(0).endsWith("P01112"));

        // OK on the form comes before Close on the list window, so the relation is stored on the
        // species before it is counted.
        clickLater(annotation, "OK");
        onEdt(() -> { });
        clickLater(main, "Close");
        onEdt(() -> { });
        assertEquals(1, LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(model.getSpecies(0)).size());

        // Clicking the species at its placement point selects it, so the MIRIAM tab shows its
        // rows; column 4 holds the identifier.
        click(60, 60);
        MiriamListingEditorPanel tab = find(MainWindow.getLastInstance().getContentPane(), MiriamListingEditorPanel.class, null);
        JTable rows = tab.getJTableMiriamEditor();
        onEdt(() -> { });
        assertEquals("P01112", rows.getValueAt(0, 4));

        SBModel sbmodel = frame.getSBModel();
        // updateNotesAndAnnotation builds the document to write from the model; the written XML
        // must carry the relation as an rdf:li resource URN.
        SBMLDocument out = LibSBMLUtil.updateNotesAndAnnotation(sbmodel.getSBMLDocument(), sbmodel);
        String xml = new SBMLWriter().writeToString(out);
        assertTrue(xml, xml.contains("<rdf:li rdf:resource=\"urn:miriam:uniprot:P01112\"/>"));
    }

    /**
     * The popup of a parameter's or a rule's row edits that element, not the species selected on the canvas;
     * the relation of a parameter without metaid is saved about the metaid it is given, one no other element has.
     */
    @Test
    public void parameterAnnotatedFromItsListWhileASpeciesIsSelected() throws Exception {
        File file = File.createTempFile("miriamParameter", ".xml");
        // In this Level 2 Version 4 model, parameter kcat and the rule carry metaids and parameter
        // total has none. The rule already owns metaid_total, so the metaid given to total must
        // differ from it.
        Files.writeString(file.toPath(), "<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\" level=\"2\" version=\"4\"><model id=\"m\">"
                + "<listOfCompartments><compartment metaid=\"default\" id=\"default\" size=\"1\"/></listOfCompartments>"
                + "<listOfSpecies><species metaid=\"s1\" id=\"s1\" compartment=\"default\" initialAmount=\"1\"/></listOfSpecies>"
                + "<listOfParameters><parameter metaid=\"kcat\" id=\"kcat\" value=\"1\"/><parameter id=\"total\" constant=\"false\"/></listOfParameters>"
                + "<listOfRules><assignmentRule metaid=\"metaid_total\" variable=\"total\"><math xmlns=\"http://www.w3.org/1998/Math/MathML\"><ci>s1</ci></math>"
                + "</assignmentRule></listOfRules></model></sbml>");
        SBModelFrame frame = open(file);
        Model model = frame.getSBModel().getModel();
        palette("SELECT_MODE");
        // A species is selected on the canvas first; s1 ending with no relation then shows that
        // each popup acted on its list row.
        select(90, 70, SpeciesAlias.class);
        // kcat and total, the Parameters list's rows 0 and 1, then the rule, row 0 of the Rules list
        String[] lists = {"Parameters", "Parameters", "Rules"};
        int[] rows = {0, 1, 0};
        // Each round closes both windows it opened, form first and then list, before the next row
        // is used.
        for (int i = 0; i < rows.length; i++) {
            Window[] windows = newRelationFromRow(listTab(lists[i]), rows[i]);
            clickLater(windows[1], "OK");
            onEdt(() -> { });
            clickLater(windows[0], "Close");
            onEdt(() -> { });
        }
        assertEquals(1, LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(model.getParameter("kcat")).size());
        assertEquals(1, LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(model.getRule(0)).size());
        // Zero here shows that the selected species was the target of none of the three edits.
        assertEquals(0, LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(model.getSpecies("s1")).size());
        File saved = new File(Files.createTempDirectory("miriam").toFile(), "saved.xml");
        saveAs(frame, saved);
        // Read back with libSBML directly, not through the editor, so the metaids checked are the
        // ones written to the file.
        Model read = new SBMLReader().readSBML(saved.getPath()).getModel();
        String total = read.getParameter("total").getMetaId();
        assertTrue(total, total.length() > 0 && !total.equals("metaid_total"));
        assertEquals("kcat", read.getParameter("kcat").getMetaId());
        assertEquals("metaid_total", read.getRule(0).getMetaId());
        for (SBase e : new SBase[] {read.getParameter("kcat"), read.getParameter("total"), read.getRule(0)}) {
            // Each annotation's rdf:about must name that element's own metaid with a leading #,
            // and the annotation must hold the URN.
            assertTrue(e.getAnnotationString(), e.getAnnotationString().contains("rdf:about=\"#" + e.getMetaId() + "\"")
                    && e.getAnnotationString().contains("urn:miriam:uniprot:P01112"));
        }
        // Opening the saved file in the editor must find total's relation again under its newly
        // given metaid.
        assertEquals(1, LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(open(saved).getSBModel().getModel().getParameter("total")).size());
    }

    /** An opened model whose annotation already holds an RDF with its creator keeps the relation added on save. */
    @Test
    public void modelAnnotatedInTheListingEditor() throws Exception {
        File file = File.createTempFile("miriamModel", ".xml");
        // The model's existing RDF holds a creator and created and modified entries; the added
        // relation must join it without dropping the creator.
        Files.writeString(file.toPath(), "<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\" level=\"2\" version=\"4\">"
                + "<model metaid=\"m1\" id=\"m1\"><annotation><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\" xmlns:vCard=\"http://www.w3.org/2001/vcard-rdf/3.0#\">"
                + "<rdf:Description rdf:about=\"#m1\"><dc:creator><rdf:Bag><rdf:li rdf:parseType=\"Resource\"><vCard:N rdf:parseType=\"Resource\">"
                + "<vCard:Family>Doe</vCard:Family><vCard:Given>Jane</vCard:Given></vCard:N></rdf:li></rdf:Bag></dc:creator>"
                + "<dcterms:created rdf:parseType=\"Resource\"><dcterms:W3CDTF>2020-01-01T00:00:00Z</dcterms:W3CDTF></dcterms:created>"
                + "<dcterms:modified rdf:parseType=\"Resource\"><dcterms:W3CDTF>2020-01-02T00:00:00Z</dcterms:W3CDTF></dcterms:modified>"
                + "</rdf:Description></rdf:RDF></annotation></model></sbml>");
        SBModel sbmodel = open(file).getSBModel();
        Model model = sbmodel.getModel();
        menuLater("Component", "Model MIRIAM Info...");
        Window d = waitWindow("Model MIRIAM Info");
        // The dialog's buttons listen to the mouse, so press is used instead of clickLater.
        press(find(d, JButton.class, "Add Relation"));
        JTable table = find(d, JTable.class, null);
        onEdt(() -> {
            // Row 0 is the relation that Add Relation created. Its column 4 is edited and
            // committed with stopCellEditing, so the table model holds the value before Ok is
            // pressed.
            table.editCellAt(0, 4);
            ((javax.swing.text.JTextComponent) table.getEditorComponent()).setText("P01112");
            table.getCellEditor().stopCellEditing();
        });
        press(find(d, JButton.class, "Ok"));
        // Ok hides the dialog and writes the relation into the model's annotation at once, before
        // any save.
        assertTrue(!d.isShowing());
        assertEquals(1, LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(model).size());
        assertTrue(model.getAnnotationString(), model.getAnnotationString().contains("urn:miriam:uniprot:P01112"));
        String xml = new SBMLWriter().writeToString(LibSBMLUtil.updateNotesAndAnnotation(sbmodel.getSBMLDocument(), sbmodel));
        // The written document must keep both the new URN and the creator's family name from the
        // original RDF.
        assertTrue(xml, xml.contains("urn:miriam:uniprot:P01112") && xml.contains("Doe"));
    }
}
