package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.libsbml;

import jp.garsaza.sbml.util.LibSBMLUtil;

/**
 * File menu: a drawn model saved (Save As, Save, Save All), closed and reopened (Open, Recent
 * Files) keeps its layout and SBML content; Close All closes every model.
 */
public class FileMenuTest {

    @Test
    public void savedClosedAndReopenedModelKeepsLayoutAndContent() throws Exception {
        MainWindow mw = EditorFixture.start();
        // Close All first, declining to save what other tests left open
        EditorFixture.menuLater("File", "Close All");
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof java.awt.Dialog && "Confirmation".equals(((java.awt.Dialog) w).getTitle())) {
                    EditorFixture.clickLater(w, "No");
                }
            }
            return mw.getModels().isEmpty();
        });
        SBModelFrame frame = EditorFixture.newModel("files_test");
        DrawnModel.draw(frame);
        String layout = DrawnModel.layout(frame);
        String content = content(frame.getSBModel().getModel());
        assertTrue(content, content.contains("re2: s2 -> s3"));

        File dir = Files.createTempDirectory("files-test").toFile();
        File file = new File(dir, "files_test.xml");
        EditorFixture.menuLater("File", "Save As...");
        choose("Save", file);
        waitFor(() -> file.length() > 0 && file.equals(frame.getPath()));

        EditorFixture.menu("File", "Close");
        assertFalse(mw.getModels().contains(frame));

        EditorFixture.menuLater("File", "Open");
        choose("Open", file);
        SBModelFrame opened = waitForModel(mw, frame);
        assertEquals(file.getAbsoluteFile(), opened.getPath().getAbsoluteFile());
        assertEquals(layout, DrawnModel.layout(opened));
        assertEquals(content, content(opened.getSBModel().getModel()));

        // a change saved with Save goes to the same file; Save All writes every model
        EditorFixture.onEdt(() -> opened.getSBModel().getModel().getSpecies("s1").setInitialAmount(5));
        long before = file.lastModified();
        file.setLastModified(before - 10000);
        EditorFixture.menu("File", "Save");
        assertNotEquals(before - 10000, file.lastModified());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("initialAmount=\"5\""));
        EditorFixture.newModel("files_other");
        EditorFixture.menuLater("File", "Save All");
        File otherFile = new File(dir, "files_other.xml");
        choose("Save", otherFile);
        waitFor(() -> otherFile.length() > 0);
        EditorFixture.onEdt(() -> { });

        // Recent Files lists the saved file first and reopens it after Close All
        EditorFixture.menu("File", "Close All");
        assertTrue(mw.getModels().isEmpty());
        JMenu recent = (JMenu) EditorFixture.menuItem("File", "Recent Files");
        assertTrue(recent.getItem(0).getText(), recent.getItem(0).getText().contains("files_other.xml"));
        EditorFixture.onEdt(() -> recent.getItem(1).doClick(0));
        SBModelFrame again = mw.getCurrentModel();
        assertEquals(layout, DrawnModel.layout(again));
        assertEquals(5.0, again.getSBModel().getModel().getSpecies("s1").getInitialAmount(), 0);
        EditorFixture.menu("File", "Close");
        assertTrue(mw.getModels().isEmpty());
    }

    @Test
    public void complexWithItsProteinsSurvivesSaveOpenAndPureExport() throws Exception {
        MainWindow mw = EditorFixture.start();
        SBModelFrame frame = EditorFixture.newModel("files_complex");
        DrawnModel.complex(frame);
        assertEquals(2, LibSBMLUtil.getListOfIncludedSpecies(frame.getSBModel().getModel().getListOfSpecies()).size());
        File dir = Files.createTempDirectory("files-complex").toFile();

        // the proteins inside the complex are written in the model annotation, not as SBML species
        File file = new File(dir, "complex.xml");
        EditorFixture.menuLater("File", "Save As...");
        choose("Save", file);
        waitFor(() -> file.length() > 0 && file.equals(frame.getPath()));
        SBMLDocument saved = libsbml.readSBMLFromFile(file.getPath());
        assertEquals(0, saved.getNumErrors());
        assertEquals(1, saved.getModel().getNumSpecies());
        EditorFixture.menuLater("File", "Open");
        choose("Open", file);
        SBModelFrame opened = waitForModel(mw, frame);
        Model m = opened.getSBModel().getModel();
        assertEquals(3, m.getNumSpecies());
        assertEquals(2, LibSBMLUtil.getListOfIncludedSpecies(m.getListOfSpecies()).size());

        File pure = new File(dir, "pure.xml");
        EditorFixture.menuLater("File", "Export Pure Level 2 Version 4...");
        choose("Save", pure);
        waitFor(() -> pure.length() > 0);
        SBMLDocument exported = libsbml.readSBMLFromFile(pure.getPath());
        assertEquals(1, exported.getModel().getNumSpecies());
        exported.checkConsistency();
        assertEquals(0, exported.getNumErrors(libsbml.LIBSBML_SEV_ERROR));
    }

    @Test
    public void exitKeepsRecentFilesInThePreferences() throws Exception {
        File dir = Files.createTempDirectory("files-exit").toFile();
        File saved = new File(dir, "exit_test.xml");
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("--add-exports");
        cmd.add("java.desktop/com.sun.java.swing.plaf.motif=ALL-UNNAMED");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(FileMenuTest.class.getName());
        cmd.add(saved.getPath());
        File log = new File(dir, "run.log");
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        try {
            assertTrue("editor ended", p.waitFor(120, TimeUnit.SECONDS));
        } finally {
            p.destroyForcibly();
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertEquals(out, 0, p.exitValue());
        assertTrue(saved.length() > 0);
        Matcher home = Pattern.compile("home=(.*)").matcher(out);
        assertTrue(out, home.find());
        File[] prefs = new File(home.group(1).trim(), ".celldesigner").listFiles((d, n) -> n.startsWith("celldesigner_preference"));
        assertEquals(1, prefs.length);
        assertTrue(new String(Files.readAllBytes(prefs[0].toPath()), "UTF-8").contains(saved.getAbsolutePath()));
    }

    /** In its own JVM: File > New, Save As the file args[0], then File > Exit. */
    public static void main(String[] args) throws Exception {
        EditorFixture.start();
        System.out.println("home=" + System.getProperty("user.home"));
        EditorFixture.newModel("exit_test");
        EditorFixture.menuLater("File", "Save As...");
        choose("Save", new File(args[0]));
        waitFor(() -> new File(args[0]).length() > 0);
        EditorFixture.menuLater("File", "Exit");
        Thread.sleep(60000);
        System.exit(3);
    }

    /** Compartments, species with their compartment, reactions with reactants and products. */
    static String content(Model m) {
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

    /**
     * Picks the file in the file chooser dialog whose title contains the text, with the file type
     * that names its suffix.
     */
    static void choose(String title, File file) throws Exception {
        Window w = EditorFixture.waitWindow(title);
        JFileChooser chooser = EditorFixture.find(w, JFileChooser.class, null);
        EditorFixture.onEdt(() -> {
            for (FileFilter f : chooser.getChoosableFileFilters()) {
                if (f != chooser.getAcceptAllFileFilter() && f.accept(file)) {
                    chooser.setFileFilter(f);
                }
            }
            chooser.setSelectedFile(file);
        });
        SwingUtilities.invokeLater(chooser::approveSelection);
    }

    static SBModelFrame waitForModel(MainWindow mw, SBModelFrame old) throws Exception {
        waitFor(() -> mw.getCurrentModel() != null && mw.getCurrentModel() != old);
        return mw.getCurrentModel();
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check c) throws Exception {
        for (int i = 0; i < 150; i++) {
            EditorFixture.onEdt(() -> { });
            if (c.ok()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
