package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenu;

import jp.garsaza.sbw.SBWUtil;

import org.junit.Test;

import edu.caltech.sbw.ModuleImpl;

/**
 * SBW: a second module offering the editor's own analysis service (SBWAnalyzer) joins the broker
 * and the SBW menu is handed to SBW as at the start; choosing the service in the SBW menu sends
 * the current model, which the analyzer opens as a new model.
 */
public class SBWMenuTest {

	@Test
	public void sendingTheModelToAnAnalysisServiceOpensItAsANewModel() throws Exception {
		MainWindow mw = EditorFixture.start();
		assertTrue(SBWUtil.getSBWModuleObject() != null);
		SBWAnalyzer analyzer = new SBWAnalyzer();
		analyzer.setMainWindow(mw);
		ModuleImpl other = new ModuleImpl("celldesigner2", "Second Editor", 0);
		other.addService("analysis", "Second Editor", "Analysis", analyzer, "Loads an SBML Model");
		other.enableModuleServices();
		JMenu sbw = (JMenu) EditorFixture.menuItem("SBW");
		EditorFixture.onEdt(() -> {
			try {
				// Registering the menu again after the second module has joined is what makes the
				// SBW menu list "Second Editor".
				SBWUtil.registerJMenu(sbw);
			} catch (Exception e) {
				// The lambda cannot throw a checked exception, so it is rethrown unchecked and
				// still fails the test.
				throw new RuntimeException(e);
			}
		});

		SBModelFrame sent = EditorFixture.newModel("sbw_sent");
		// Counted after the sent model is created, so the only model added is the one the analyzer
		// opens.
		int before = mw.getModels().size();
		EditorFixture.menu("SBW", "Second Editor");
		assertEquals(before + 1, mw.getModels().size());
		SBModelFrame received = mw.getCurrentModel();
		// The analyzer opens a new frame with the same model id; it does not reuse the sent frame.
		assertNotSame(sent, received);
		assertEquals("sbw_sent", received.getSBModel().getModel().getId());
	}
}
