package jp.co.melrodex.celldesigner.simulation.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.garsaza.celldesigner.EditorFixture;

import org.junit.Test;

/**
 * The control panel's own start: Open, the file chosen in "Select File", the panel for the model
 * with its species, Execute, Close. It runs in its own JVM (main below), since the start builds a
 * second editor main window of its own.
 */
public class DmyCellDesignerTest {

	@Test
	public void opensPanelForChosenFileAndSimulates() throws Exception {
		// A fresh home, passed as user.home, so the second editor's settings stay in the temporary
		// folder.
		File home = Files.createTempDirectory("dmy-home").toFile();
		File model = new File(home, "ab.xml");
		Files.write(model.toPath(), ExecuteODESolverTest.MODEL.getBytes("UTF-8"));
		String out = EditorFixture.run(home, "-Duser.home=" + home, DmyCellDesignerTest.class.getName(), model.getPath());
		// The child's output is the failure message, so its stack trace shows here.
		assertTrue(out, out.contains("simulated A -> B"));
	}

	/** Runs dmyCellDesigner on the file args[0]; ends the JVM with 0 when the panel simulated it. */
	public static void main(String[] args) throws Exception {
		// Stays 1 unless every step below has passed.
		int status = 1;
		try {
			dmyCellDesigner.main(new String[0]);
			EditorFixture.clickLater(EditorFixture.waitWindow("CellDesigner"), "Open");
			EditorFixture.choose("Select File", new File(args[0]));
			ControlPanelMainWindow cp = (ControlPanelMainWindow) EditorFixture.waitWindow("ControlPanel ab.xml");
			EditorFixture.onEdt(() -> { });
			JTable species = EditorFixture.all(cp.getContentPane(), JTable.class).get(0);
			assertEquals("A", species.getValueAt(0, 0));
			assertEquals("B", species.getValueAt(1, 0));
			EditorFixture.clickLater(cp, "Execute");
			EditorFixture.onEdt(() -> { });
			SBMLResults r = cp.getSrp().getAllResults();
			// The panel's default settings give 101 time points.
			assertEquals(101, r.getTimepoints());
			for (int t = 0; t < r.getTimepoints(); t += 10) {
				assertEquals(10 * Math.exp(-0.3 * r.getTime(t)), r.getSpecies().getValue(t, 0), 1e-3);
			}
			EditorFixture.clickLater(cp, "Close");
			EditorFixture.clickLater(EditorFixture.waitWindow("Confirm Exit"), "Yes");
			// Waits until the panel has gone before reporting success.
			EditorFixture.waitFor(() -> !cp.isShowing());
			System.out.println("simulated A -> B");
			status = 0;
		} catch (Throwable e) {
			e.printStackTrace(System.out);
		}
		// The exit is needed to end the JVM while windows and the event thread are still alive.
		System.exit(status);
	}
}
