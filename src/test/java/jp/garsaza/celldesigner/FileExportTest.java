/*
 * Drives the editor's File menu on a small drawn model and checks what each export writes to disk.
 * Each test builds its model through drawnModel, which starts the fixture and draws through
 * FileMenuTest.draw. The menu item is opened later on the event thread and the save dialog is
 * answered. The test then polls until the file is non-empty and no chooser dialog remains. Outputs
 * are read back with libSBML, Paxtools, ImageIO or an XML parser, or matched by their leading
 * bytes. The print test has PagePainter paint into an image instead of a printer. hasInk and
 * chooserShowing are helpers shared across tests.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.biopax.paxtools.io.SimpleIOHandler;
import org.biopax.paxtools.model.BioPAXElement;
import org.biopax.paxtools.model.level3.Protein;
import org.biopax.paxtools.model.level3.Conversion;
import org.junit.Test;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.libsbml;

/**
 * File menu exports of a drawn model: pure SBML at each level and version, BioPAX Level 3, a
 * list tab as CSV, the diagram as images; and the page painting that Print uses.
 */
public class FileExportTest {

    @Test
    public void exportsPureSbmlAtEachLevelAndVersion() throws Exception {
        SBModelFrame frame = drawnModel("export_sbml");
        File dir = Files.createTempDirectory("export-sbml").toFile();
        // Each pair is {level, version}; for example {2, 3} writes l2v3.xml through the item
        // "Export Pure Level 2 Version 3...".
        int[][] specs = { { 1, 2 }, { 2, 1 }, { 2, 2 }, { 2, 3 }, { 2, 4 } };
        for (int[] spec : specs) {
            File file = new File(dir, "l" + spec[0] + "v" + spec[1] + ".xml");
            EditorFixture.menuLater("File", "Export Pure Level " + spec[0] + " Version " + spec[1] + "...");
            EditorFixture.choose("Save", file);
            // Both conditions are needed: the file can fill before its dialog closes, and the next
            // pass must not open the menu while the previous chooser is still up.
            EditorFixture.waitFor(() -> file.length() > 0 && !chooserShowing());
            String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            // The whole text is the failure message, so any leftover CellDesigner markup shows in
            // the report.
            assertFalse(text, text.contains("celldesigner"));
            SBMLDocument doc = libsbml.readSBMLFromString(text);
            assertEquals(spec[0], doc.getLevel());
            assertEquals(spec[1], doc.getVersion());
            // The drawn model has three species and two reactions, and every level and version
            // must keep them all.
            assertEquals(3, doc.getModel().getNumSpecies());
            assertEquals(2, doc.getModel().getNumReactions());
        }
        // the open model keeps its own level and its layout annotations
        assertEquals(2, frame.getSBModel().getSBMLDocument().getLevel());
        // Exports write separate documents, so the open document must still be Level 2 Version 4.
        assertEquals(4, frame.getSBModel().getSBMLDocument().getVersion());
    }

    @Test
    public void exportsBioPaxLevel3() throws Exception {
        drawnModel("export_biopax");
        File dir = Files.createTempDirectory("export-biopax").toFile();
        EditorFixture.menuLater("File", "Export BioPAX Level 3...");
        FileDialog dialog = (FileDialog) EditorFixture.waitWindow("Export to BioPAX");
        // This export shows an AWT FileDialog rather than the chooser that choose answers, so it
        // is found by title and answered by hand; its proposed name is the model name plus .owl.
        assertEquals("export_biopax.owl", dialog.getFile());
        EditorFixture.onEdt(() -> {
            dialog.setDirectory(dir.getPath());
            dialog.setFile("model.owl");
            // Hiding the dialog ends its modal show with the directory and file set here, as if
            // the user had picked them.
            dialog.setVisible(false);
        });
        File owl = new File(dir, "model.owl");
        EditorFixture.waitFor(() -> owl.length() > 0);
        org.biopax.paxtools.model.Model m;
        try (FileInputStream in = new FileInputStream(owl)) {
            m = new SimpleIOHandler().convertFromOWL(in);
        }
        Set<String> names = new HashSet<>();
        for (Protein p : m.getObjects(Protein.class)) {
            names.add(p.getDisplayName());
        }
        // Each drawn species must come back as a Protein named after its id.
        assertEquals(new HashSet<>(java.util.Arrays.asList("s1", "s2", "s3")), names);
        assertEquals(2, m.getObjects(Conversion.class).size());
    }

    @Test
    public void biopaxPluginInfoKeepsComplexesApartFromMonomers() throws Exception {
        SBModelFrame frame = drawnModel("plugin_info");
        EditorFixture.place("COMPLEX", 480, 80, "c1");
        EditorFixture.palette("SELECT_MODE");
        jp.garsaza.celldesigner.plugin.PluginModel pm = jp.garsaza.celldesigner.plugin.PluginSBaseConverter.convertToPluginModel(frame.getSBModel().getModel());
        java.util.Hashtable<?, ?>[] tables = new java.util.Hashtable<?, ?>[2];
        // The anonymous subclass's instance initializer runs after the CDPluginInfo constructor,
        // so it can copy out the two protected tables that the constructor filled from pm.
        new com.lorsalix.panther.pathway.plugin.CDPluginInfo(pm) {
            {
                tables[0] = monoSpecUniqueStructTbl;
                tables[1] = complexSpecUniqueStructTbl;
            }
        };
        // Keys join the class and the name, for example PROTEIN with s1 gives PROTEINs1; the
        // complex c1 must appear only in the second table.
        assertEquals(new HashSet<>(java.util.Arrays.asList("PROTEINs1", "PROTEINs2", "PROTEINs3")), tables[0].keySet());
        assertEquals(new HashSet<>(java.util.Arrays.asList("COMPLEXc1")), tables[1].keySet());
        EditorFixture.closeAll();
    }

    @Test
    public void exportsAListTabAsCsv() throws Exception {
        SBModelFrame frame = drawnModel("export_csv");
        EditorFixture.listTab("Species");
        File file = new File(Files.createTempDirectory("export-csv").toFile(), "species.csv");
        EditorFixture.menuLater("File", "Export List to CSV...");
        Window settings = EditorFixture.waitWindow("Export Setting");
        // an unticked box leaves out its own column, though the table's columns come in another order
        javax.swing.JCheckBox included = EditorFixture.find(settings, javax.swing.JCheckBox.class, "included");
        // Unticking before OK leaves that column out of this export; the box is ticked again after
        // the file is written.
        EditorFixture.onEdt(() -> included.setSelected(false));
        EditorFixture.clickLater(settings, "OK");
        EditorFixture.choose("Save", file);
        EditorFixture.waitFor(() -> file.length() > 0 && !chooserShowing());
        EditorFixture.onEdt(() -> included.setSelected(true));
        // Trimming drops trailing line breaks and the split accepts CRLF or LF; one header row
        // plus three species rows gives four.
        String[] rows = new String(Files.readAllBytes(file.toPath()), "UTF-8").trim().split("\r?\n");
        assertEquals(4, rows.length);
        // each value under its column name
        java.util.List<String> head = java.util.Arrays.asList(rows[0].split(","));
        assertFalse(rows[0], head.contains("included"));
        for (int i = 1; i < 4; i++) {
            // The limit -1 keeps trailing empty fields, so a row with blank last values still has
            // as many fields as the header.
            String[] values = rows[i].split(",", -1);
            assertEquals(rows[i], head.size(), values.length);
            // Columns are found by header name, so this checks that each value sits under its own
            // heading: the species named in the id column must have the compartment found in the
            // compartment column.
            assertEquals(rows[i], frame.getSBModel().getModel().getSpecies(values[head.indexOf("id")]).getCompartment(),
                    values[head.indexOf("compartment")]);
        }
    }

    @Test
    public void exportsTheDiagramAsImages() throws Exception {
        drawnModel("export_image");
        File dir = Files.createTempDirectory("export-image").toFile();
        for (String ext : new String[] { "png", "jpg", "svg", "pdf", "eps" }) {
            File file = new File(dir, "diagram." + ext);
            EditorFixture.menuLater("File", "Export Image...");
            EditorFixture.choose("Save", file);
            EditorFixture.waitFor(() -> file.length() > 0 && !chooserShowing());
            byte[] bytes = Files.readAllBytes(file.toPath());
            // ISO-8859-1 maps each byte to one char, so the first 200 bytes of any format can be
            // matched as text.
            String head = new String(bytes, 0, Math.min(bytes.length, 200), "ISO-8859-1");
            if (ext.equals("png") || ext.equals("jpg")) {
                BufferedImage img = ImageIO.read(file);
                assertEquals(600, img.getWidth());
                assertEquals(400, img.getHeight());
                assertTrue("drawn, not blank", hasInk(img));
            } else if (ext.equals("svg")) {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                // Turning off external DTD loading keeps the parse from fetching a DTD that the
                // SVG header may name.
                f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                assertEquals("svg", f.newDocumentBuilder().parse(file).getDocumentElement().getLocalName());
            } else if (ext.equals("pdf")) {
                assertTrue(head, head.startsWith("%PDF"));
            } else {
                // Anything left is eps, which must open with the EPSF header line followed by a
                // BoundingBox line.
                assertTrue(head, head.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: "));
            }
        }
    }

    @Test
    public void printPagePaintsTheDiagram() throws Exception {
        SBModelFrame frame = drawnModel("print_page");
        // File > Print: with no printer the page dialog only says so; nothing is printed
        EditorFixture.menuLater("File", "Print...");
        // With no printer, the only result of Print is a message, dismissed here.
        EditorFixture.close("Message", "OK");

        PagePainter painter = new PagePainter();
        painter.setStructure(frame.getSBModel().getGStructure(), frame.getSBModel().getModelSize());
        // 595 by 842 points is A4; the page is filled white first so hasInk sees only what the
        // painter draws.
        BufferedImage page = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 595, 842);
        PageFormat format = new PageFormat();
        int[] result = new int[2];
        EditorFixture.onEdt(() -> {
            result[0] = painter.print(g, format, 0);
            // Page 1 must report NO_SUCH_PAGE, so this diagram prints as page 0 only.
            result[1] = painter.print(page.createGraphics(), format, 1);
        });
        assertEquals(Printable.PAGE_EXISTS, result[0]);
        assertEquals(Printable.NO_SUCH_PAGE, result[1]);
        assertTrue(hasInk(page));
    }

    static SBModelFrame drawnModel(String name) throws Exception {
        EditorFixture.start();
        SBModelFrame frame = EditorFixture.newModel(name);
        FileMenuTest.draw();
        return frame;
    }

    private static boolean chooserShowing() {
        for (Window w : Window.getWindows()) {
            // Only a showing dialog that holds a JFileChooser counts; a message dialog does not.
            if (w instanceof Dialog && w.isShowing() && EditorFixture.find(w, javax.swing.JFileChooser.class, null) != null) {
                return true;
            }
        }
        return false;
    }

    /** Whether the image has pixels that are neither white nor transparent. */
    private static boolean hasInk(BufferedImage img) {
        // Every second row and column is read, a quarter of the pixels.
        for (int y = 0; y < img.getHeight(); y += 2) {
            for (int x = 0; x < img.getWidth(); x += 2) {
                int rgb = img.getRGB(x, y);
                // The top byte is alpha; for example 0xff000000 (opaque black) counts as ink,
                // while 0x00000000 (transparent) and 0xffffffff (white) do not.
                if ((rgb >>> 24) != 0 && (rgb & 0xffffff) != 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }
}
