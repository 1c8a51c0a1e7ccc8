/*
 * Runs the batch converter end to end and checks what it writes. Each test writes SBML files into
 * a temporary input folder, and convert starts this class's main in a child JVM through
 * EditorFixture.run, passing the input and output folders as arguments. In that JVM, main starts a
 * daemon thread that answers the two folder dialogs in order and then calls Launcher.main. After
 * EditorFixture.run returns, the tests read the output folder. They count its files, check that
 * the model .xml gained CellDesigner species aliases, and load the .owl with the Paxtools
 * SimpleIOHandler to count the Conversion, Protein and BindingFeature objects.
 */
package com.lorsalix.panther.pathway.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.biopax.paxtools.io.SimpleIOHandler;
import org.biopax.paxtools.model.Model;
import org.biopax.paxtools.model.level3.BindingFeature;
import org.biopax.paxtools.model.level3.Conversion;
import org.biopax.paxtools.model.level3.Protein;
import org.junit.Test;

import jp.garsaza.celldesigner.EditorFixture;

/**
 * The batch converter start: Launcher starts the editor, asks for the input and output folders
 * and writes a BioPAX .owl, a .txt of species left out and the model .xml for each SBML file,
 * then ends the JVM. It runs in its own JVM (main below picks the two folders in the dialogs).
 */
public class LauncherTest {

    /**
     * A plain SBML Level 2 model with no CellDesigner annotation: one compartment, species A and
     * B, and one irreversible reaction r1 that turns A into B.
     */
    private static final String SBML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\" level=\"2\" version=\"4\">\n"
            + "<model id=\"plain\"><listOfCompartments><compartment id=\"cell\" size=\"1\"/></listOfCompartments>\n"
            + "<listOfSpecies><species id=\"A\" compartment=\"cell\" initialAmount=\"1\"/>"
            + "<species id=\"B\" compartment=\"cell\" initialAmount=\"0\"/></listOfSpecies>\n"
            + "<listOfReactions><reaction id=\"r1\" reversible=\"false\">"
            + "<listOfReactants><speciesReference species=\"A\"/></listOfReactants>"
            + "<listOfProducts><speciesReference species=\"B\"/></listOfProducts></reaction></listOfReactions>\n"
            + "</model></sbml>\n";

    @Test
    public void convertsAFolderOfSbmlToBioPax() throws Exception {
        File in = Files.createTempDirectory("launcher-in").toFile();
        Files.write(new File(in, "plain.xml").toPath(), SBML.getBytes("UTF-8"));
        // A file that is not SBML goes into the same folder; the count of three output files below
        // passes only if this file adds nothing to the output.
        Files.write(new File(in, "notes.csv").toPath(), "not sbml".getBytes("UTF-8"));

        File out = convert(in);

        // Exactly three files are expected: plain.owl, plain.txt and plain.xml, all from plain.xml
        // and each read or checked below.
        assertEquals(3, out.list().length);
        assertTrue(new File(out, "plain.txt").exists());
        // The written model .xml holds celldesigner:speciesAlias elements even though the input
        // had none.
        assertTrue(new String(Files.readAllBytes(new File(out, "plain.xml").toPath()), "UTF-8").contains("celldesigner:speciesAlias"));
        Model m;
        try (FileInputStream owl = new FileInputStream(new File(out, "plain.owl"))) {
            m = new SimpleIOHandler().convertFromOWL(owl);
        }
        // Reaction r1 is expected as the single Conversion, and species A and B as two Protein
        // objects.
        assertEquals(1, m.getObjects(Conversion.class).size());
        assertEquals(2, m.getObjects(Protein.class).size());
    }

    /** A gene g1 with one coding region cr1 of size 0.2 at position 0.6. */
    private static final String GENE_WITH_REGION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\" xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\" level=\"2\" version=\"4\">\n"
            + "<model metaid=\"regions\" id=\"regions\"><annotation><celldesigner:extension>"
            + "<celldesigner:modelVersion>4.0</celldesigner:modelVersion><celldesigner:modelDisplay sizeX=\"600\" sizeY=\"400\"/>"
            + "<celldesigner:listOfSpeciesAliases><celldesigner:speciesAlias id=\"sa1\" species=\"s1\">"
            + "<celldesigner:activity>inactive</celldesigner:activity><celldesigner:bounds x=\"87.0\" y=\"26.5\" w=\"70.0\" h=\"25.0\"/>"
            + "<celldesigner:view state=\"usual\"/></celldesigner:speciesAlias></celldesigner:listOfSpeciesAliases>"
            + "<celldesigner:listOfGenes><celldesigner:gene id=\"gn1\" name=\"g1\" type=\"GENE\"><celldesigner:listOfRegions>"
            + "<celldesigner:region id=\"tr1\" name=\"cr1\" size=\"0.2\" pos=\"0.6\" type=\"CodingRegion\" active=\"false\"/>"
            + "</celldesigner:listOfRegions></celldesigner:gene></celldesigner:listOfGenes>"
            + "</celldesigner:extension></annotation>\n"
            + "<listOfCompartments><compartment metaid=\"default\" id=\"default\" size=\"1\"/></listOfCompartments>\n"
            + "<listOfSpecies><species metaid=\"s1\" id=\"s1\" name=\"g1\" compartment=\"default\" initialAmount=\"0\"><annotation><celldesigner:extension>"
            + "<celldesigner:positionToCompartment>inside</celldesigner:positionToCompartment><celldesigner:speciesIdentity>"
            + "<celldesigner:class>GENE</celldesigner:class><celldesigner:geneReference>gn1</celldesigner:geneReference>"
            + "</celldesigner:speciesIdentity></celldesigner:extension></annotation></species></listOfSpecies>\n"
            + "</model></sbml>\n";

    @Test
    public void keepsTheSizeAndPositionOfAGeneRegion() throws Exception {
        File in = Files.createTempDirectory("launcher-in").toFile();
        // The only input is a gene whose region cr1 has size 0.2 at position 0.6; its values must
        // reach the BioPAX output.
        Files.write(new File(in, "regions.xml").toPath(), GENE_WITH_REGION.getBytes("UTF-8"));

        File out = convert(in);

        Model m;
        try (FileInputStream owl = new FileInputStream(new File(out, "regions.owl"))) {
            m = new SimpleIOHandler().convertFromOWL(owl);
        }
        // The region is expected as the single BindingFeature, with its name, size and position
        // kept as KEY=value strings in that feature's comments.
        assertEquals(1, m.getObjects(BindingFeature.class).size());
        Set<String> comments = m.getObjects(BindingFeature.class).iterator().next().getComment();
        // comments.toString() is the failure message, so a failing check prints every comment the
        // feature has.
        assertTrue(comments.toString(), comments.contains("MODIFICATION_REGION_NAME=cr1"));
        assertTrue(comments.toString(), comments.contains("MODIFICATION_REGION_SIZE=0.2"));
        assertTrue(comments.toString(), comments.contains("MODIFICATION_REGION_POSITION=0.6"));
    }

    /** Runs the batch converter in its own JVM on the folder in; returns the output folder. */
    private static File convert(File in) throws Exception {
        File out = Files.createTempDirectory("launcher-out").toFile();
        // A fresh, empty folder is given to the child JVM as its user.home, so anything the editor
        // reads or writes under the home folder starts empty on each run.
        File home = Files.createTempDirectory("launcher-home").toFile();
        // The child JVM runs LauncherTest.main, not Launcher directly, with the input folder as
        // args[0] and the output folder as args[1].
        EditorFixture.run(home, "-Duser.home=" + home, LauncherTest.class.getName(), in.getPath(), out.getPath());
        return out;
    }

    /** Runs Launcher, choosing args[0] as the folder to convert and args[1] as the output folder. */
    public static void main(String[] args) throws Exception {
        // The polling thread answers the two file chooser dialogs in the order they appear: the
        // first gets args[0] and the second gets args[1]. Every 200 ms it scans all windows for a
        // showing Dialog that holds a JFileChooser.
        Thread chooser = new Thread(() -> {
            try {
                // Holds every dialog already answered, so a dialog that is still showing on a
                // later pass, while it closes, is not given the next folder.
                java.util.Set<Window> answered = new java.util.HashSet<Window>();
                for (int n = 0; n < 2;) {
                    Thread.sleep(200);
                    for (Window w : Window.getWindows()) {
                        JFileChooser c = w instanceof Dialog && w.isShowing() ? EditorFixture.find(w, JFileChooser.class, null) : null;
                        // n < 2 is checked again inside the window loop because one pass can find
                        // two chooser dialogs; without it, n could reach 2 and args[2] would be
                        // read.
                        if (c != null && n < 2 && answered.add(w)) {
                            File dir = new File(args[n++]);
                            // The chooser is changed and approved on the event dispatch thread,
                            // and invokeAndWait holds this thread until the approval has run.
                            SwingUtilities.invokeAndWait(() -> {
                                c.setSelectedFile(dir);
                                c.approveSelection();
                            });
                            // The pause after an answer leaves time for the dialog to close before
                            // the windows are scanned again.
                            Thread.sleep(500);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // As a daemon, the thread does not keep the JVM alive if Launcher finishes before two
        // dialogs have been answered.
        chooser.setDaemon(true);
        chooser.start();
        Launcher.main(new String[0]);
    }
}
