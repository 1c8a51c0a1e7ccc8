package jp.garsaza.sbml.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import jp.garsaza.celldesigner.EditorFixture;

import org.junit.Test;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.libsbml;

/**
 * The small SBML editor's start: File New and Save As, Open with the species list, Level 1 and
 * Save As, Open of a Level 1 file whose law has a local parameter with Save As, Level 1 and Level 2,
 * Exit. It runs in its own JVM (main below): it sets its own look and feel and Exit ends
 * the JVM.
 */
public class SBMLEditTest {

	private static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\" level=\"2\" version=\"4\"><model id=\"ab\">"
			+ "<listOfCompartments><compartment id=\"c\" size=\"1\"/></listOfCompartments>"
			+ "<listOfSpecies><species id=\"A\" compartment=\"c\" initialAmount=\"10\"/>"
			+ "<species id=\"B\" compartment=\"c\" initialAmount=\"0\"/></listOfSpecies>"
			+ "<listOfReactions><reaction id=\"r\" reversible=\"false\">"
			+ "<listOfReactants><speciesReference species=\"A\"/></listOfReactants>"
			+ "<listOfProducts><speciesReference species=\"B\"/></listOfProducts></reaction></listOfReactions></model></sbml>";

	/** A -> B at rate kloc*A, kloc a local parameter, in SBML Level 1 Version 2. */
	private static final String LOCAL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<sbml xmlns=\"http://www.sbml.org/sbml/level1\" level=\"1\" version=\"2\"><model name=\"lp\">"
			+ "<listOfCompartments><compartment name=\"c\" volume=\"1\"/></listOfCompartments>"
			+ "<listOfSpecies><species name=\"A\" compartment=\"c\" initialAmount=\"10\"/>"
			+ "<species name=\"B\" compartment=\"c\" initialAmount=\"0\"/></listOfSpecies>"
			+ "<listOfReactions><reaction name=\"r1\" reversible=\"false\">"
			+ "<listOfReactants><speciesReference species=\"A\"/></listOfReactants>"
			+ "<listOfProducts><speciesReference species=\"B\"/></listOfProducts>"
			+ "<kineticLaw formula=\"kloc*A\"><listOfParameters><parameter name=\"kloc\" value=\"0.25\"/></listOfParameters>"
			+ "</kineticLaw></reaction></listOfReactions></model></sbml>";

	@Test
	public void newOpenLevelSaveAndExit() throws Exception {
		// A fresh folder serves as user.home, so whatever the editor keeps there stays out of the
		// real home.
		File home = Files.createTempDirectory("sbmledit-home").toFile();
		Files.write(new File(home, "ab.xml").toPath(), MODEL.getBytes("UTF-8"));
		Files.write(new File(home, "local.xml").toPath(), LOCAL.getBytes("UTF-8"));
		// Output of the child JVM. "files checked" appears only if main got through every check,
		// and stack traces also go to System.out, so a failure shows in the assert message.
		String out = EditorFixture.run(home, "-Duser.home=" + home, SBMLEditTest.class.getName(), home.getPath());
		assertTrue(out, out.contains("files checked"));
	}

	/** Runs SBMLEdit on files in the folder args[0]; File > Exit ends the JVM with 0 once all checks hold. */
	public static void main(String[] args) throws Exception {
		try {
			SBMLEdit.main(new String[0]);
			JFrame frame = (JFrame) EditorFixture.waitWindow("SBMLEdit");
			File created = new File(args[0], "new.xml");
			menu(frame, "File", "New");
			java.awt.Window model = EditorFixture.waitWindow("Model");
			menu(frame, "File", "Save As");
			EditorFixture.choose("Save", created);
			SBMLDocument doc = read(created);
			assertEquals(2, doc.getLevel());
			assertEquals(4, doc.getVersion());
			assertTrue(doc.getModel() != null);

			menu(frame, "File", "Open");
			EditorFixture.choose("Open", new File(args[0], "ab.xml"));
			// Text field 0 holds the model id. The wait ends once the opened file is shown.
			EditorFixture.waitFor(() -> "ab".equals(EditorFixture.fields(model).get(0).getText()));
			// The fourth button is taken to open the species list.
			JButton species = EditorFixture.all(model, JButton.class).get(3);
			// Clicked on the event thread, as Swing components should be. invokeLater keeps a
			// window it opens from blocking this thread.
			SwingUtilities.invokeLater(species::doClick);
			JTable table = EditorFixture.find(EditorFixture.waitWindow("listOfSpecies"), JTable.class, null);
			// The column is found by name and mapped to the model index, since view order and
			// model order can differ.
			EditorFixture.waitFor(() -> table.getRowCount() == 2 && "A".equals(table.getModel().getValueAt(0, table.getColumn("id").getModelIndex())));
			EditorFixture.close("listOfSpecies", "Close");

			File level1 = new File(args[0], "level1.xml");
			menu(frame, "File", "Level", "Level1");
			menu(frame, "File", "Save As");
			EditorFixture.choose("Save", level1);
			doc = read(level1);
			assertEquals(1, doc.getLevel());
			assertEquals(2, doc.getVersion());
			assertEquals(2, doc.getModel().getNumSpecies());
			assertEquals(1, doc.getModel().getNumReactions());

			// Open converts the Level 1 file to Level 2 Version 4, and Level1 and Level2 convert it
			// in turn, its local parameter kept.
			menu(frame, "File", "Open");
			EditorFixture.choose("Open", new File(args[0], "local.xml"));
			EditorFixture.waitFor(() -> "lp".equals(EditorFixture.fields(model).get(0).getText()));
			saveAsLocal(frame, new File(args[0], "local_open.xml"), 2, 4);
			menu(frame, "File", "Level", "Level1");
			saveAsLocal(frame, new File(args[0], "local_level1.xml"), 1, 2);
			menu(frame, "File", "Level", "Level2");
			saveAsLocal(frame, new File(args[0], "local_level2.xml"), 2, 4);
			// Printed before Exit, because Exit ends the JVM and nothing after it runs.
			System.out.println("files checked");
			menu(frame, "File", "Exit");
		} catch (Throwable e) {
			e.printStackTrace(System.out);
			System.exit(1);
		}
	}

	/** Clicks the menu item at the path of texts in the frame's menu bar, later on the event thread. */
	private static void menu(JFrame frame, String... path) {
		// Each text picks, by exact match, an item among the children of the current element, and
		// a JMenu's children sit in its popup menu. A text that matches nothing leaves current
		// unchanged, and among equal texts the last wins.
		MenuElement current = frame.getJMenuBar();
		for (String text : path) {
			for (MenuElement e : current instanceof JMenu ? ((JMenu) current).getPopupMenu().getSubElements() : current.getSubElements()) {
				if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
					current = e;
				}
			}
		}
		JMenuItem item = (JMenuItem) current;
		// doClick(0) presses without pause. It runs later so that a modal dialog it opens does not
		// block the caller.
		SwingUtilities.invokeLater(() -> item.doClick(0));
	}

	/** The SBML file once written, read by libSBML without errors. */
	private static SBMLDocument read(File file) throws Exception {
		EditorFixture.waitFor(() -> file.length() > 0);
		SBMLDocument doc = libsbml.readSBML(file.getPath());
		assertEquals(0, doc.getNumErrors());
		return doc;
	}

	/** Save As the file, then reads it: the level, the version and the local parameter kloc. */
	private static void saveAsLocal(JFrame frame, File file, long level, long version) throws Exception {
		menu(frame, "File", "Save As");
		EditorFixture.choose("Save", file);
		EditorFixture.waitFor(() -> file.length() > 0);
		SBMLDocument doc = libsbml.readSBML(file.getPath());
		assertEquals(level, doc.getLevel());
		assertEquals(version, doc.getVersion());
		assertEquals(0.25, doc.getModel().getReaction(0).getKineticLaw().getParameter("kloc").getValue(), 0);
	}

	/** Save As into a folder that does not exist: the failed write is reported. */
	@Test
	public void failedSaveIsReported() throws Exception {
		File home = Files.createTempDirectory("sbmledit-home").toFile();
		String out = EditorFixture.run(home, "-Duser.home=" + home, SaveFault.class.getName(), home.getPath());
		assertTrue(out, out.contains("fault shown"));
	}

	/** File New, Save As to args[0]/missing/new.xml, the error dialog, Exit. */
	public static class SaveFault {
		public static void main(String[] args) throws Exception {
			try {
				SBMLEdit.main(new String[0]);
				JFrame frame = (JFrame) EditorFixture.waitWindow("SBMLEdit");
				menu(frame, "File", "New");
				EditorFixture.waitWindow("Model");
				menu(frame, "File", "Save As");
				// The folder named missing does not exist, so the write fails.
				EditorFixture.choose("Save", new File(args[0], "missing/new.xml"));
				EditorFixture.close("Error", "OK");
				System.out.println("fault shown");
				menu(frame, "File", "Exit");
			} catch (Throwable e) {
				e.printStackTrace(System.out);
				System.exit(1);
			}
		}
	}
}
