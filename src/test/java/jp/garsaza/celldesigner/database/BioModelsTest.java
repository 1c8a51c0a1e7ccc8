/*
 * Exercises BioModels (the list, citation details, the dialog and import) against a local web
 * server set as the HTTP proxy through system properties, so its requests are answered from files
 * in the server's data directory. OpeningFileManager records the SBML and path handed to
 * getOpenCommand and throws Opened, which lets an import be checked without a main window.
 * importModel calls the private importBioModelsFile by reflection and swallows only that
 * exception. Each test starts its own server and BioModels, and the model list is cleared both
 * before and after, so no test sees another's entries.
 */
package jp.garsaza.celldesigner.database;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jp.garsaza.celldesigner.EditorFixture;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MyFileManager;
import jp.garsaza.celldesigner.SBModelFrame;
import localhost.websites.WebSitesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.libsbml;

import com.sun.net.httpserver.HttpServer;

/**
 * The BioModels.net dialog through the stand-in server used as HTTP proxy: the list with its
 * citation details, and the error paths (the import of a listed model: DatabaseMenuTest). Needs a
 * display (xvfb-run).
 */
public class BioModelsTest {
	/** Thrown by the file manager once it has the SBML, before the main window is needed. */
	static class Opened extends RuntimeException {
	}

	/**
	 * Built with null, so it has no main window to open the model in.
	 */
	static class OpeningFileManager extends MyFileManager {
		StringBuffer sbml;
		String path;

		OpeningFileManager() {
			super(null);
		}

		/**
		 * Records what would be opened, then throws Opened to stop the caller at that point.
		 */
		public void getOpenCommand(StringBuffer sbml, String path) {
			this.sbml = sbml;
			this.path = path;
			throw new Opened();
		}
	}

	private HttpServer server;
	private OpeningFileManager fm = new OpeningFileManager();
	private BioModels bms;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		server = WebSitesServer.start(0, WebSitesServer.defaultDataDir());
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		bms = new BioModels(fm, null);
		bms.getBioModelsList().clear();
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		bms.getBioModelsList().clear();
	}

	private void importModel(BioModel bm) throws Exception {
		Method m = BioModels.class.getDeclaredMethod("importBioModelsFile", BioModel.class);
		m.setAccessible(true);
		try {
			m.invoke(bms, bm);
		} catch (InvocationTargetException e) {
			// Any other cause is rethrown, still wrapped in InvocationTargetException.
			if (!(e.getCause() instanceof Opened)) {
				throw e;
			}
		}
	}

	@Test
	public void listsAndCitesServedModels() throws Exception {
		// The served list holds two models; the first one's id, name and both page addresses are
		// checked.
		assertTrue(bms.connectBioModels());
		List list = bms.getBioModelsList();
		assertEquals(2, list.size());
		BioModel bm = (BioModel) list.get(0);
		assertEquals("BIOMD0000000901", bm.getId());
		assertEquals("Goldbeter1981 - covalent modification cycle", bm.getName());
		assertEquals("http://www.ebi.ac.uk/compneur-srv/biomodels-main/models-main.do?mid=BIOMD0000000901", bm.getUrl());
		assertEquals("http://www.ebi.ac.uk/citexplore/citationDetails.do?externalId=6947258&dataSource=MED", bm.getPubUrl());

		// run is called on this thread, so the citation fields are filled in when it returns.
		bms.run();
		assertEquals("Goldbeter, A. and Koshland, DE.", bm.getAuthors());
		assertEquals("1981", bm.getYear());
		assertEquals("78", bm.getVolume());
		// the second model cites a doi, which has no CiteXplore record
		assertNull(((BioModel) list.get(1)).getTitle());
	}

	private Object field(String name) throws Exception {
		Field f = BioModels.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(bms);
	}

	/** Once the selection is cleared, selecting another row enables the model buttons again, and Import imports it. */
	@Test
	public void reselectedRowCanBeImported() throws Exception {
		assertTrue(bms.createDialog());
		// The dialog's private widgets are read by reflection, since the dialog is not shown.
		JTable table = (JTable) field("table");
		JButton btnImport = (JButton) field("btnImport");
		// Selecting and then clearing row 0 must leave Import disabled.
		table.setRowSelectionInterval(0, 0);
		table.clearSelection();
		assertFalse(btnImport.isEnabled());
		table.setRowSelectionInterval(1, 1);
		assertTrue(((JButton) field("btnDesc")).isEnabled());
		assertTrue(((JButton) field("btnRef")).isEnabled());
		try {
			// doClick runs the import on this thread, so Opened reaches this catch. The recorded
			// path is the second row's model id.
			btnImport.doClick();
			fail("Import did not open the model");
		} catch (Opened e) {
			assertEquals("BIOMD0000000902", fm.path);
		}
	}

	@Test
	public void unknownModelIsNotOpened() throws Exception {
		// The server has no file for this id, so getOpenCommand is never reached and sbml stays
		// null.
		importModel(new BioModel("BIOMD0000000999", "none", "", ""));
		assertNull(fm.sbml);
	}

	/** A -> B at rate kloc*A in the compartment cell, kloc a parameter of the law, in SBML Level 1 Version 2. */
	private static final String L1_LOCAL_PARAMETER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<sbml xmlns=\"http://www.sbml.org/sbml/level1\" level=\"1\" version=\"2\"><model name=\"conversion\">"
			+ "<listOfCompartments><compartment name=\"cell\" volume=\"1\"/></listOfCompartments>"
			+ "<listOfSpecies><species name=\"A\" compartment=\"cell\" initialAmount=\"10\"/>"
			+ "<species name=\"B\" compartment=\"cell\" initialAmount=\"0\"/></listOfSpecies>"
			+ "<listOfReactions><reaction name=\"r1\" reversible=\"false\">"
			+ "<listOfReactants><speciesReference species=\"A\"/></listOfReactants>"
			+ "<listOfProducts><speciesReference species=\"B\"/></listOfProducts>"
			+ "<kineticLaw formula=\"kloc*A\"><listOfParameters><parameter name=\"kloc\" value=\"0.25\"/></listOfParameters></kineticLaw>"
			+ "</reaction></listOfReactions></model></sbml>";

	/** A served Level 1 model whose law has a local parameter opens in the editor in Level 2 Version 4, law and parameter kept. */
	@Test
	public void level1ModelWithLocalParameterOpens() throws Exception {
		// A new data directory holding only the Level 1 file under biomodels/. It is served by a
		// restarted server whose new port replaces the proxy setting.
		File dir = Files.createTempDirectory("biomodels-l1").toFile();
		new File(dir, "biomodels").mkdir();
		Files.write(new File(dir, "biomodels/BIOMD0000000935.xml").toPath(), L1_LOCAL_PARAMETER.getBytes("UTF-8"));
		server.stop(0);
		server = WebSitesServer.start(0, dir);
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Ends in Opened, leaving fm.sbml and fm.path set for the editor below.
		importModel(new BioModel("BIOMD0000000935", "conversion", "", ""));

		MainWindow mw = EditorFixture.start();
		SBModelFrame before = mw.getCurrentModel();
		// The recorded SBML goes to the real file manager of a started editor, on the event
		// thread; newFrame waits for a frame other than before.
		SwingUtilities.invokeLater(() -> mw.getMyFileManager().getOpenCommand(fm.sbml, fm.path));
		SBModelFrame frame = EditorFixture.newFrame(before);
		assertEquals(2, frame.getSBModel().getModel().getLevel());
		assertEquals(4, frame.getSBModel().getModel().getVersion());
		KineticLaw law = frame.getSBModel().getModel().getReaction("r1").getKineticLaw();
		// The math is read back as a libSBML formula string, which puts spaces around operators.
		assertEquals("kloc * A", libsbml.formulaToString(law.getMath()));
		assertEquals(0.25, law.getParameter("kloc").getValue(), 0);
	}

	@Test
	public void unreachableSiteFailsTheList() throws Exception {
		// With the server stopped the proxy is unreachable, so the list fails and stays empty.
		server.stop(0);
		assertFalse(bms.connectBioModels());
		assertEquals(0, bms.getBioModelsList().size());
	}
}
