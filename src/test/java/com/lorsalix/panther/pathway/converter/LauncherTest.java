package com.lorsalix.panther.pathway.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.biopax.paxtools.io.SimpleIOHandler;
import org.biopax.paxtools.model.Model;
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
     * The smallest model for the converter: two species and one reaction, A to B.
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
        File out = Files.createTempDirectory("launcher-out").toFile();
        File home = Files.createTempDirectory("launcher-home").toFile();
        Files.write(new File(in, "plain.xml").toPath(), SBML.getBytes("UTF-8"));
        // This file is not SBML, and it must produce no output.
        Files.write(new File(in, "notes.csv").toPath(), "not sbml".getBytes("UTF-8"));

        // Runs main below in its own JVM, with user.home set to an empty temp folder so that
        // editor settings go there.
        EditorFixture.run(home, "-Duser.home=" + home, LauncherTest.class.getName(), in.getPath(), out.getPath());

        // Three files, .owl, .txt and .xml, all from plain.xml; notes.csv adds none.
        assertEquals(3, out.list().length);
        assertTrue(new File(out, "plain.txt").exists());
        assertTrue(new String(Files.readAllBytes(new File(out, "plain.xml").toPath()), "UTF-8").contains("celldesigner:speciesAlias"));
        Model m;
        try (FileInputStream owl = new FileInputStream(new File(out, "plain.owl"))) {
            m = new SimpleIOHandler().convertFromOWL(owl);
        }
        // The one reaction becomes one Conversion, and the two species become two Proteins.
        assertEquals(1, m.getObjects(Conversion.class).size());
        assertEquals(2, m.getObjects(Protein.class).size());
    }

    /** Runs Launcher, choosing args[0] as the folder to convert and args[1] as the output folder. */
    public static void main(String[] args) throws Exception {
        // Launcher.main blocks on modal folder choosers, so this thread answers them: args[0] is
        // the input folder, args[1] the output folder.
        Thread chooser = new Thread(() -> {
            try {
                java.util.Set<Window> answered = new java.util.HashSet<Window>();
                for (int n = 0; n < 2;) {
                    Thread.sleep(200);
                    for (Window w : Window.getWindows()) {
                        JFileChooser c = w instanceof Dialog && w.isShowing() ? EditorFixture.find(w, JFileChooser.class, null) : null;
                        // A chooser still showing on the next scan must not be answered twice.
                        if (c != null && n < 2 && answered.add(w)) {
                            File dir = new File(args[n++]);
                            SwingUtilities.invokeAndWait(() -> {
                                c.setSelectedFile(dir);
                                c.approveSelection();
                            });
                            // Lets the answered dialog close before the windows are scanned again.
                            Thread.sleep(500);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // A daemon thread, so it cannot keep the JVM alive if fewer than two choosers appear.
        chooser.setDaemon(true);
        chooser.start();
        Launcher.main(new String[0]);
    }
}
