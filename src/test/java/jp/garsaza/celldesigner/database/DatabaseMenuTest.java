package jp.garsaza.celldesigner.database;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.EditorFixture;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModelFrame;
import localhost.websites.WebSitesServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.libsbml;

import com.sun.net.httpserver.HttpServer;

/** The Database menu's imports, from the menu item to the model opened in the editor. */
public class DatabaseMenuTest {
	private static HttpServer server;
	private static MainWindow mw;

	@BeforeClass
	public static void setUp() throws Exception {
		mw = EditorFixture.start();
		server = WebSitesServer.start(0, WebSitesServer.defaultDataDir());
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@AfterClass
	public static void tearDown() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Waits for the opened model, confirming the consistency report that opening may show. */
	private static SBModelFrame waitNewModel(SBModelFrame before) throws Exception {
		for (int i = 0; i < 200 && (mw.getCurrentModel() == null || mw.getCurrentModel() == before); i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof java.awt.Dialog && "SBML Consistency".equals(((java.awt.Dialog) w).getTitle())) {
					EditorFixture.clickLater(w, "OK");
				}
			}
			Thread.sleep(100);
		}
		EditorFixture.onEdt(() -> { });
		return mw.getCurrentModel();
	}

	@Test
	public void importsBioModelsModelAndSabioKineticLaw() throws Exception {
		SBModelFrame before = mw.getCurrentModel();
		EditorFixture.menuLater("Database", "Import model from BioModels.net...");
		Window dialog = EditorFixture.waitWindow("BioModels.net");
		JTable table = EditorFixture.find(dialog, JTable.class, null);
		EditorFixture.onEdt(() -> table.setRowSelectionInterval(0, 0));
		EditorFixture.clickLater(dialog, "Import");
		SBModelFrame frame = waitNewModel(before);
		assertNotSame(before, frame);
		assertEquals("Goldbeter1981_CovalentModificationCycle", frame.getSBModel().getModel().getId());
		assertEquals(2, frame.getSBModel().getModel().getNumReactions());
		assertFalse(dialog.isShowing());

		// SABIO-RK: the kinetic law of an isomerase reaction (G6P -> F6P) into W -> Wp
		Reaction modification = frame.getSBModel().getModel().getReaction("modification");
		for (Object o : frame.getSBModel().getGStructure().getLinks()) {
			if (o instanceof ReactionLink && ((ReactionLink) o).getParentReaction().getId().equals("modification")) {
				EditorFixture.onEdt(() -> frame.scrollToShow((ReactionLink) o, true));
			}
		}
		EditorFixture.menuLater("Database", "Import reaction information from SABIO-RK...");
		Window sabio = EditorFixture.waitWindow("SABIO Reaction Kinetics Database");
		JTextField[] enzyme = new JTextField[1];
		EditorFixture.onEdt(() -> {
			enzyme[0] = EditorFixture.find(sabio, JTextField.class, null);
			enzyme[0].setText("isomerase");
		});
		EditorFixture.clickLater(sabio, "Search by name");
		JComboBox combo = EditorFixture.find(sabio, JComboBox.class, null);
		waitFor(() -> combo.getItemCount() > 0);
		assertEquals("Glucose-6-phosphate isomerase", combo.getSelectedItem());
		EditorFixture.clickLater(sabio, "Search Reaction");
		JTable reactions = EditorFixture.find(sabio, JTable.class, null);
		waitFor(() -> reactions.getRowCount() > 0);
		EditorFixture.onEdt(() -> reactions.setRowSelectionInterval(0, 0));
		EditorFixture.clickLater(sabio, "Get KineticLaw");
		JButton importKL = EditorFixture.find(sabio, JButton.class, "Import KineticLaw");
		waitFor(() -> importKL.isEnabled());
		EditorFixture.clickLater(sabio, "Import KineticLaw");
		EditorFixture.clickLater(EditorFixture.waitWindow("Mapping SpeciesReferences ID"), "Apply");
		EditorFixture.clickLater(EditorFixture.waitWindow("Confirmation Dialog"), "OK");
		waitFor(() -> libsbml.formulaToString(modification.getKineticLaw().getMath()).contains("Vf"));
		assertEquals("(Vf * W / Km_G6P - Vr * Wp / Km_F6P) / (1 + W / Km_G6P + Wp / Km_F6P)",
				libsbml.formulaToString(modification.getKineticLaw().getMath()));
		assertEquals(4, modification.getKineticLaw().getNumParameters());
		EditorFixture.clickLater(sabio, "Close");
		EditorFixture.clickLater(EditorFixture.waitWindow("Confirm Exit"), "Yes");
		waitFor(() -> !sabio.isShowing());
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	private static void waitFor(Condition c) throws Exception {
		for (int i = 0; i < 100; i++) {
			boolean[] ok = new boolean[1];
			EditorFixture.onEdt(() -> {
				try {
					ok[0] = c.holds();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			if (ok[0]) {
				return;
			}
			Thread.sleep(100);
		}
		fail("condition not met in 10 s");
	}

	@Test
	public void importsPANTHERPathwayIntoTheEditor() throws Exception {
		SBModelFrame before = mw.getCurrentModel();
		EditorFixture.menuLater("Database", "Import model from pantherdb.org...");
		Window dialog = EditorFixture.waitWindow("pantherdb");
		JTable table = EditorFixture.find(dialog, JTable.class, null);
		EditorFixture.onEdt(() -> table.setRowSelectionInterval(0, 0));
		EditorFixture.clickLater(dialog, "Import");
		SBModelFrame frame = waitNewModel(before);
		assertNotSame(before, frame);
		assertEquals(2, frame.getSBModel().getModel().getNumReactions());
		assertFalse(dialog.isShowing());
	}
}
