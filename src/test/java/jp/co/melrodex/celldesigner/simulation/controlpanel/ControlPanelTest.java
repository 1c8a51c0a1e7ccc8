package jp.co.melrodex.celldesigner.simulation.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.util.ImageStore;
import jp.garsaza.celldesigner.EditorFixture;
import jp.garsaza.celldesigner.MainWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Simulation > ControlPanel on A -> B (k*A) opened through File > Open: a time course with each
 * solver and a scan of k against A(t) = A0 exp(-k t), the change amount table exported as CSV,
 * and the .sim settings and results saved and loaded again with the model; Simulation > COPASI GUI.
 */
public class ControlPanelTest {
	/** A -> B in a compartment of size 2, rate c*k*A, so that A(t) = A0 exp(-k t) in concentration */
	static final String MODEL = ExecuteODESolverTest.MODEL.replace("size=\"1\"", "size=\"2\"")
			.replace("<times/><ci>k</ci>", "<times/><ci>c</ci><ci>k</ci>");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void simulateScanExportSaveAndLoad() throws Exception {
		MainWindow mw = EditorFixture.start();
		File model = tmp.newFile("ab.xml");
		Files.write(model.toPath(), MODEL.getBytes("UTF-8"));
		EditorFixture.open(model);
		ControlPanelMainWindow cp = openControlPanel("ControlPanel ab.xml");
		final List<JSpinner> spinners = EditorFixture.all(cp.getContentPane(), JSpinner.class);
		EditorFixture.onEdt(() -> { spinners.get(0).setValue(10.0); spinners.get(1).setValue(20.0); spinners.get(2).setValue(-10); });

		for (String solver : new String[] { "SOSlib", "COPASI" }) {
			EditorFixture.onEdt(() -> EditorFixture.find(cp, JRadioButton.class, solver).doClick(0));
			EditorFixture.clickLater(cp, "Execute");
			EditorFixture.onEdt(() -> { });
			SBMLResults r = cp.getSrp().getAllResults();
			assertEquals(21, r.getTimepoints());
			for (int t = 0; t < r.getTimepoints(); t++) {
				assertEquals(solver, 10 * Math.exp(-0.3 * r.getTime(t)), r.getSpecies().getValue(t, 0), 1e-6);
				if (solver.equals("SOSlib")) {
					// the flux of the reaction, c * k * A
					assertEquals(0.6 * r.getSpecies().getValue(t, 0), r.getFluxes().getValue(t, 0), 1e-6);
				}
			}
		}

		// Parameter Scan tab with SOSlib: the second scan (a parameter value, k) from 0.1 to 0.5 by 0.4
		JTabbedPane tabs = tabs(cp);
		EditorFixture.onEdt(() -> EditorFixture.find(cp, JRadioButton.class, "SOSlib").doClick(0));
		scanK(cp, 0.4);
		EditorFixture.clickLater(cp, "Execute");
		EditorFixture.clickLater(EditorFixture.waitWindow("Information"), "OK");
		EditorFixture.onEdt(() -> tabs.setSelectedIndex(5));
		EditorFixture.clickLater(cp, "Overlay Setting");
		Window overlay = EditorFixture.waitWindow("Overlay Setting");
		EditorFixture.clickLater(overlay, " AllCheck ");
		EditorFixture.clickLater(overlay, " OK ");
		EditorFixture.clickLater(cp, "Show Graph");
		EditorFixture.onEdt(() -> { });
		checkScan(cp.getTabResult().getListOfResult());

		// Change amount tab, Data > Export as CSV
		EditorFixture.onEdt(() -> tabs.setSelectedIndex(2));
		File csv = new File(tmp.getRoot(), "amounts.csv");
		SwingUtilities.invokeLater(() -> cp.getJMenuBar().getMenu(2).getItem(1).doClick(0));
		EditorFixture.choose("Select file", csv);
		EditorFixture.onEdt(() -> { });
		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals("Span,10.0", lines.get(0));
		assertEquals("A,10.0", lines.get(3));
		assertEquals("B,0.0", lines.get(4));

		// Save As: model, .sim settings and results; close, open the saved model and its panel
		saveAs(cp, "saved.sim");
		EditorFixture.clickLater(cp, "Close");
		EditorFixture.clickLater(EditorFixture.waitWindow("Confirm Exit"), "Yes");
		EditorFixture.onEdt(() -> { });
		EditorFixture.open(new File(tmp.getRoot(), "saved.xml"));
		assertTrue(mw.getCurrentModel().getPath().getName().equals("saved.xml"));
		ControlPanelMainWindow loaded = openControlPanel("ControlPanel saved.xml");
		List<JSpinner> loadedSpinners = EditorFixture.all(loaded.getContentPane(), JSpinner.class);
		assertEquals(10.0, loadedSpinners.get(0).getValue());
		assertEquals(20.0, loadedSpinners.get(1).getValue());
		assertEquals(-10, loadedSpinners.get(2).getValue());
		checkScan(loaded.getTabResult().getListOfResult());
		// Initialize puts back the initial values kept in the .sim file
		EditorFixture.clickLater(loaded, "Initialize");
		EditorFixture.onEdt(() -> { });
		assertEquals(10.0, mw.getCurrentModel().getSBModel().getModel().getSpecies("A").getInitialConcentration(), 0);
		EditorFixture.clickLater(loaded, "Close");
		EditorFixture.clickLater(EditorFixture.waitWindow("Confirm Exit"), "Yes");
		EditorFixture.onEdt(() -> { });
	}

	/** End Time 0: Execute warns and does not run. */
	@Test
	public void zeroEndTimeIsNotRun() throws Exception {
		ControlPanelMainWindow cp = openModelPanel("zero.xml");
		List<JSpinner> spinners = EditorFixture.all(cp.getContentPane(), JSpinner.class);
		EditorFixture.onEdt(() -> spinners.get(0).setValue(0.0));
		EditorFixture.clickLater(cp, "Execute");
		EditorFixture.clickLater(EditorFixture.waitWindow("WARN"), "OK");
		EditorFixture.onEdt(() -> { });
		assertNull(cp.getSrp());
		close(cp);
	}

	/**
	 * A value typed on the Interactive tab is run at once; Initialize then puts back the initial
	 * value, and each parameter's slider its own value beside a local parameter q.
	 */
	@Test
	public void typedInteractiveValueRunsAndInitializes() throws Exception {
		ControlPanelMainWindow cp = openModelPanel("typed.xml", MODEL.replace("</kineticLaw>",
				"<listOfParameters><parameter id=\"q\" value=\"0.2\"/></listOfParameters></kineticLaw>"));
		JTabbedPane tabs = tabs(cp);
		EditorFixture.onEdt(() -> tabs.setSelectedIndex(4));
		JTextField a = EditorFixture.all((Container) tabs.getComponentAt(4), JTextField.class).get(0);
		EditorFixture.onEdt(() -> { a.setText("5"); a.postActionEvent(); });
		EditorFixture.onEdt(() -> { });
		assertEquals(5, cp.getSrp().getAllResults().getSpecies().getValue(0, 0), 0);
		EditorFixture.clickLater(cp, "Initialize");
		EditorFixture.onEdt(() -> { });
		Container initialized = (Container) tabs.getComponentAt(4);
		assertEquals("0.3", EditorFixture.all(initialized, JTextField.class).get(0).getText());
		EditorFixture.onEdt(() -> EditorFixture.find(initialized, JRadioButton.class, "Initial value").doClick(0));
		assertEquals("10.0", EditorFixture.all(initialized, JTextField.class).get(0).getText());
		close(cp);
	}

	/** A Level 1 file whose law k*A has its k as a local parameter: the panel opens and runs A(t) = A0 exp(-k t). */
	@Test
	public void level1LocalParameterRuns() throws Exception {
		ControlPanelMainWindow cp = openModelPanel("level1.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<sbml xmlns=\"http://www.sbml.org/sbml/level1\" level=\"1\" version=\"2\"><model name=\"ab\">"
				+ "<listOfCompartments><compartment name=\"c\" volume=\"1\"/></listOfCompartments>"
				+ "<listOfSpecies><species name=\"A\" compartment=\"c\" initialAmount=\"10\"/>"
				+ "<species name=\"B\" compartment=\"c\" initialAmount=\"0\"/></listOfSpecies>"
				+ "<listOfReactions><reaction name=\"r\" reversible=\"false\">"
				+ "<listOfReactants><speciesReference species=\"A\"/></listOfReactants>"
				+ "<listOfProducts><speciesReference species=\"B\"/></listOfProducts>"
				+ "<kineticLaw formula=\"k*A\"><listOfParameters><parameter name=\"k\" value=\"0.25\"/></listOfParameters></kineticLaw>"
				+ "</reaction></listOfReactions></model></sbml>");
		EditorFixture.clickLater(cp, "Execute");
		EditorFixture.onEdt(() -> { });
		SBMLResults r = cp.getSrp().getAllResults();
		for (int t = 0; t < r.getTimepoints(); t += 10) {
			assertEquals(10 * Math.exp(-0.25 * r.getTime(t)), r.getSpecies().getValue(t, 0), 1e-6);
		}
		close(cp);
	}

	/** A scan saved before any overlay is chosen opens again with its results. */
	@Test
	public void scanSavedWithoutOverlayLoads() throws Exception {
		ControlPanelMainWindow cp = openModelPanel("scan.xml");
		scanK(cp, 0.4);
		EditorFixture.clickLater(cp, "Execute");
		EditorFixture.clickLater(EditorFixture.waitWindow("Information"), "OK");
		saveAs(cp, "scanned.sim");
		close(cp);
		EditorFixture.open(new File(tmp.getRoot(), "scanned.xml"));
		ControlPanelMainWindow loaded = openControlPanel("ControlPanel scanned.xml");
		checkScan(loaded.getTabResult().getListOfResult());
		close(loaded);
	}

	/** A scan of Interval 0: Execute warns and does not run; with Interval 0.4 it runs. */
	@Test
	public void zeroScanIntervalIsNotRun() throws Exception {
		ControlPanelMainWindow cp = openModelPanel("interval.xml");
		List<JSpinner> scan = scanK(cp, 0.0);
		EditorFixture.clickLater(cp, "Execute");
		EditorFixture.clickLater(EditorFixture.waitWindow("WARN"), "OK");
		EditorFixture.onEdt(() -> { });
		assertNull(EditorFixture.modal());
		EditorFixture.onEdt(() -> scan.get(5).setValue(0.4));
		EditorFixture.clickLater(cp, "Execute");
		EditorFixture.clickLater(EditorFixture.waitWindow("Information"), "OK");
		checkScan(cp.getTabResult().getListOfResult());
		close(cp);
	}

	/** A simulation opened from its .sim and saved under a new name writes its results whole, in its own folder. */
	@Test
	public void reopenedSimulationSavesAsWhole() throws Exception {
		ControlPanelMainWindow cp = openModelPanel("first.xml");
		EditorFixture.clickLater(cp, "Execute");
		EditorFixture.onEdt(() -> { });
		saveAs(cp, "first.sim");
		close(cp);
		EditorFixture.open(new File(tmp.getRoot(), "first.xml"));
		ControlPanelMainWindow loaded = openControlPanel("ControlPanel first.xml");
		saveAs(loaded, "second.sim");
		close(loaded);
		assertEquals(Files.readAllLines(new File(tmp.getRoot(), "first_result/result.txt").toPath()),
				Files.readAllLines(new File(tmp.getRoot(), "second_result/result.txt").toPath()));
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "second.sim").toPath()), "UTF-8").contains("second_result"));
	}

	/** Simulation > COPASI GUI: the time course run from its panel shows A(t) in the result table. */
	@Test
	public void copasiGuiRunsTimeCourse() throws Exception {
		EditorFixture.start();
		File model = tmp.newFile("gui.xml");
		Files.write(model.toPath(), MODEL.getBytes("UTF-8"));
		EditorFixture.open(model);
		EditorFixture.menuLater("Simulation", "COPASI GUI");
		Window gui = EditorFixture.waitWindow("Copasi Time Course Simulation [gui.xml]");
		List<JTextField> fields = EditorFixture.all(gui, JTextField.class);
		EditorFixture.onEdt(() -> { fields.get(0).setText("10"); fields.get(1).setText("20"); fields.get(3).setText("1e-10"); });
		EditorFixture.clickLater(gui, "Run");
		Window result = EditorFixture.waitWindow("Time Course Result");
		JTable table = EditorFixture.all(result, JTable.class).get(0);
		assertEquals(21, table.getRowCount());
		assertEquals("A", table.getColumnName(1));
		for (int t = 0; t < 21; t++) {
			assertEquals(10 * Math.exp(-0.3 * t * 0.5), ((Double) table.getValueAt(t, 1)).doubleValue(), 1e-6);
		}
		EditorFixture.clickLater(result, "Close");
		EditorFixture.onEdt(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
		EditorFixture.onEdt(() -> gui.dispose());
	}

	/** Unticking Fluxes after a run keeps one visibility flag per line. */
	@Test
	public void categoryToggleKeepsOneFlagPerLine() throws Exception {
		ControlPanelMainWindow cp = openModelPanel("toggle.xml");
		EditorFixture.clickLater(cp, "Execute");
		EditorFixture.onEdt(() -> { });
		SimulationResultPanel srp = cp.getSrp();
		EditorFixture.clickLater(srp, "Fluxes");
		EditorFixture.onEdt(() -> { });
		assertEquals(srp.getSpeciesList().size(), srp.getLineVisibleList().size());
		close(cp);
	}

	/** A slider value built from 1.5E3 and set to 0.25 later is the same as one built from 0.25. */
	@Test
	public void sliderValueTakesPlainValueAfterExponent() {
		SliderValue sv = new SliderValue("1.5E3");
		sv.setValue("0.25");
		assertEquals(new SliderValue("0.25").getSliderValue(), sv.getSliderValue());
	}

	/** An image saved as pic.png with the PNG filter is written to pic.png. */
	@Test
	public void imageKeepsTypedExtension() throws Exception {
		JLabel label = new JLabel("A");
		label.setSize(20, 10);
		File png = new File(tmp.getRoot(), "pic.png");
		SwingUtilities.invokeLater(() -> new ImageStore().storeImage(label));
		EditorFixture.choose("Save Image", png);
		EditorFixture.waitFor(() -> tmp.getRoot().list().length > 0);
		assertEquals("[pic.png]", java.util.Arrays.toString(tmp.getRoot().list()));
	}

	private static void checkScan(List results) {
		assertEquals(2, results.size());
		double[] k = { 0.1, 0.5 };
		for (int i = 0; i < 2; i++) {
			SBMLResults r = (SBMLResults) results.get(i);
			assertEquals("k = " + k[i], r.getParameterInfo());
			assertEquals(10 * Math.exp(-k[i] * 10), r.getSpecies().getValue(r.getTimepoints() - 1, 0), 1e-6);
		}
	}

	private ControlPanelMainWindow openModelPanel(String name) throws Exception {
		return openModelPanel(name, MODEL);
	}

	private ControlPanelMainWindow openModelPanel(String name, String sbml) throws Exception {
		EditorFixture.start();
		File model = tmp.newFile(name);
		Files.write(model.toPath(), sbml.getBytes("UTF-8"));
		EditorFixture.open(model);
		return openControlPanel("ControlPanel " + name);
	}

	/** End Time 10 and, on the Parameter Scan tab, the second scan (a parameter value, k) from 0.1 to 0.5 by the interval; its spinners. */
	private static List<JSpinner> scanK(ControlPanelMainWindow cp, double interval) throws Exception {
		JSpinner end = EditorFixture.all(cp.getContentPane(), JSpinner.class).get(0);
		JTabbedPane tabs = tabs(cp);
		EditorFixture.onEdt(() -> { end.setValue(10.0); tabs.setSelectedIndex(3); });
		Container scanTab = (Container) tabs.getComponentAt(3);
		List<JSpinner> scan = EditorFixture.all(scanTab, JSpinner.class);
		JCheckBox scan2 = EditorFixture.all(scanTab, JCheckBox.class).get(1);
		EditorFixture.onEdt(() -> { scan2.doClick(0); scan.get(3).setValue(0.1); scan.get(4).setValue(0.5); scan.get(5).setValue(interval); });
		return scan;
	}

	private void saveAs(ControlPanelMainWindow cp, String name) throws Exception {
		EditorFixture.clickLater(cp, "Save As");
		EditorFixture.choose("Select file", new File(tmp.getRoot(), name));
		EditorFixture.clickLater(EditorFixture.waitWindow("SBML Consistency"), "Save");
		EditorFixture.clickLater(EditorFixture.waitWindow("Information"), "OK");
	}

	private static void close(ControlPanelMainWindow cp) throws Exception {
		EditorFixture.clickLater(cp, "Close");
		EditorFixture.clickLater(EditorFixture.waitWindow("Confirm Exit"), "Yes");
		EditorFixture.onEdt(() -> { });
	}

	private static ControlPanelMainWindow openControlPanel(String title) throws Exception {
		EditorFixture.menuLater("Simulation", "ControlPanel");
		ControlPanelMainWindow cp = (ControlPanelMainWindow) EditorFixture.waitWindow(title);
		EditorFixture.onEdt(() -> { });
		return cp;
	}

	private static JTabbedPane tabs(Container c) {
		for (JTabbedPane t : EditorFixture.all(c, JTabbedPane.class)) {
			if (t.getTabCount() == 6) {
				return t;
			}
		}
		return null;
	}
}
