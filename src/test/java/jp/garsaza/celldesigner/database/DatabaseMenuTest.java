/*
 * Drives the main window's Database menu against a local web server set as the HTTP proxy; one
 * editor and one server are shared by all tests. Model imports from the BioModels and
 * pantherdb.org dialogs go through importFirst, which selects the first row and waits for a new
 * model frame. The SABIO-RK import goes through importIsomeraseLaw, which steps the search dialog
 * from enzyme name to reaction to kinetic law, waiting for its worker thread after each request,
 * and then answers the mapping and confirmation dialogs. The lookup items are checked through
 * BrowserLauncher's record of opened pages, which lookup clears and reads back.
 */
package jp.garsaza.celldesigner.database;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.EditorFixture;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.sbml.util.LibSBMLUtil;
import localhost.websites.WebSitesServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.libsbml;

import com.sun.net.httpserver.HttpServer;

import edu.stanford.ejalbert.BrowserLauncher;

/**
 * The Database menu, from its items to their results: models imported from BioModels.net and
 * pantherdb.org (the stand-in web server as HTTP proxy) open in the editor, a SABIO-RK kinetic law
 * goes into the selected reaction, and the lookups open the pages of the selected species.
 */
public class DatabaseMenuTest {
	private static HttpServer server;
	private static MainWindow mw;

	@BeforeClass
	public static void setUp() throws Exception {
		// Started once for the class. Frames from earlier tests stay open, so each import waits
		// for a frame other than the current one.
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

	@Test
	public void importsBioModelsModelAndSabioKineticLaw() throws Exception {
		SBModelFrame frame = importBioModel();
		assertEquals("Goldbeter1981_CovalentModificationCycle", frame.getSBModel().getModel().getId());
		assertEquals(2, frame.getSBModel().getModel().getNumReactions());

		// SABIO-RK: the kinetic law of an isomerase reaction (G6P -> F6P) into W -> Wp
		Reaction modification = frame.getSBModel().getModel().getReaction("modification");
		// Each link of the modification reaction is shown with the flag true before the import,
		// which writes into the selected reaction.
		for (Object o : frame.getSBModel().getGStructure().getLinks()) {
			if (o instanceof ReactionLink && ((ReactionLink) o).getParentReaction().getId().equals("modification")) {
				EditorFixture.onEdt(() -> frame.scrollToShow((ReactionLink) o, true));
			}
		}
		importIsomeraseLaw(modification);
		// The law's substrate and product are mapped onto W and Wp, leaving the four parameters
		// Vf, Vr, Km_G6P and Km_F6P in the law.
		assertEquals("(Vf * W / Km_G6P - Vr * Wp / Km_F6P) / (1 + W / Km_G6P + Wp / Km_F6P)",
				libsbml.formulaToString(modification.getKineticLaw().getMath()));
		assertEquals(4, modification.getKineticLaw().getNumParameters());
		// The law's unit definition is added to the model as well.
		assertNotNull(frame.getSBModel().getModel().getUnitDefinition("mM_per_s"));
	}

	@Test
	public void importsSabioKineticLawIntoACatalysedReaction() throws Exception {
		// the law has no modifier and the reaction has a catalyst: modifiers do not decide the mapping
		SBModelFrame frame = EditorFixture.catalysedReaction("sabio_catalysis");
		// Selects the reaction link at the point where the fixture draws it.
		EditorFixture.select(160, 100, ReactionLink.class);
		Reaction r = frame.getSBModel().getModel().getReaction(0);
		importIsomeraseLaw(r);
		assertEquals("(Vf * s1 / Km_G6P - Vr * s2 / Km_F6P) / (1 + s1 / Km_G6P + s2 / Km_F6P)",
				libsbml.formulaToString(r.getKineticLaw().getMath()));
		// again: its units are in the model now, so only the law is set, and the model stays changed
		importIsomeraseLaw(r);
		// Even when only the law is set, the frame must report a change.
		assertTrue(frame.hasChanged());
	}

	/** Database > SABIO-RK: the isomerase's kinetic law into the selected reaction, as mapped and confirmed. */
	private static void importIsomeraseLaw(Reaction target) throws Exception {
		// menuLater queues the item, so the dialog it opens does not block this thread.
		EditorFixture.menuLater("Database", "Import reaction information from SABIO-RK...");
		SabioRK sabio = (SabioRK) EditorFixture.waitWindow("SABIO Reaction Kinetics Database");
		JTextField enzyme = EditorFixture.find(sabio, JTextField.class, null);
		EditorFixture.onEdt(() -> enzyme.setText("isomerase"));
		EditorFixture.clickLater(sabio, "Search by name");
		JComboBox combo = EditorFixture.find(sabio, JComboBox.class, null);
		// the dialog drops what is asked while an earlier request still runs
		EditorFixture.waitFor(() -> sabio.handlerThread == null && combo.getItemCount() > 0);
		assertEquals("Glucose-6-phosphate isomerase", combo.getSelectedItem());
		EditorFixture.clickLater(sabio, "Search Reaction");
		JTable reactions = EditorFixture.find(sabio, JTable.class, null);
		// Each step waits for the worker thread to end and for a result, so the next click is not
		// dropped.
		EditorFixture.waitFor(() -> sabio.handlerThread == null && reactions.getRowCount() > 0);
		EditorFixture.onEdt(() -> reactions.setRowSelectionInterval(0, 0));
		EditorFixture.clickLater(sabio, "Get KineticLaw");
		JButton importKL = EditorFixture.find(sabio, JButton.class, "Import KineticLaw");
		EditorFixture.waitFor(() -> sabio.handlerThread == null && importKL.isEnabled());
		EditorFixture.clickLater(sabio, "Import KineticLaw");
		// Apply accepts the proposed species mapping; OK confirms the import.
		EditorFixture.clickLater(EditorFixture.waitWindow("Mapping SpeciesReferences ID"), "Apply");
		EditorFixture.clickLater(EditorFixture.waitWindow("Confirmation Dialog"), "OK");
		// Waits until the target's law contains Vf, so a law already present without it does not
		// end the wait early.
		EditorFixture.waitFor(() -> sabio.handlerThread == null && target.isSetKineticLaw() && libsbml.formulaToString(target.getKineticLaw().getMath()).contains("Vf"));
		EditorFixture.clickLater(sabio, "Close");
		// Closing the dialog asks for confirmation, which is answered Yes.
		EditorFixture.close("Confirm Exit", "Yes");
		EditorFixture.waitFor(() -> !sabio.isShowing());
	}

	private static SBModelFrame importBioModel() throws Exception {
		return importFirst("Import model from BioModels.net...", "BioModels.net");
	}

	/** Imports the first model of the list that the Database menu item shows; returns its frame. */
	private static SBModelFrame importFirst(String item, String title) throws Exception {
		SBModelFrame before = mw.getCurrentModel();
		EditorFixture.menuLater("Database", item);
		Window dialog = EditorFixture.waitWindow(title);
		JTable table = EditorFixture.find(dialog, JTable.class, null);
		EditorFixture.onEdt(() -> table.setRowSelectionInterval(0, 0));
		EditorFixture.clickLater(dialog, "Import");
		SBModelFrame frame = EditorFixture.newFrame(before);
		// The import must open a new frame and close its dialog.
		assertNotSame(before, frame);
		assertFalse(dialog.isShowing());
		return frame;
	}

	@Test
	public void lookupsOpenPagesOfTheSelectedSpecies() throws Exception {
		SBModelFrame frame = importBioModel();
		for (Object o : frame.getSBModel().getGStructure().getAtoms()) {
			if (o instanceof SpeciesAlias && ((SpeciesAlias) o).getOriginalSpecies().getId().equals("Wp")) {
				EditorFixture.onEdt(() -> frame.scrollToShow((SpeciesAlias) o, true));
			}
		}
		// without notes: the species' name
		String[][] byName = {
				{ "Connect to SGD", "http://db.yeastgenome.org/cgi-bin/locus.pl?locus=Wp" },
				{ "Connect to DBGET", "http://www.genome.jp/ligand-bin/txtsearch.cgi?DATABASE=compound&column=name&query=Wp" },
				{ "Connect to iHOP", "http://www.ihop-net.org/UniPub/iHOP/?search=Wp&field=all&ncbi_tax_id=0" },
				{ "Connect to Genome Network Platform", "http://genomenetwork.nig.ac.jp/public/sys/gnppub/SearchBar.do?"
						+ "submitName=doSearchBar&searchField=SearchGene&keyword=Wp&;jsessionid=SESSION_ID_PLACEHOLDER" },
				{ "Connect to Entrez Gene", "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=search&db=gene&dopt=full_report&term=Wp" },
				{ "Connect to MetaCyc", "http://www.metacyc.org/META/search-query?type=GENE&pname=Wp" },
				{ "Connect to Gene Wiki", "http://en.wikipedia.org/wiki/Wp" } };
		// Each item must open exactly its one page; the item's label is the assertion message.
		for (String[] lookup : byName) {
			assertEquals(lookup[0], Arrays.asList(lookup[1]), lookup(lookup[0], 1));
		}
		// the ids in the notes, each once
		Species wp = frame.getSBModel().getModel().getSpecies("Wp");
		((Notes) LibSBMLUtil.getNotes(wp, null)).setText("GeneID: 5594, see PMID: 6947258, PMID:12345 and PMID: 6947258");
		String pubmed = "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=Retrieve&db=pubmed&dopt=Abstract&list_uids=";
		assertEquals(new HashSet<String>(Arrays.asList(pubmed + "6947258", pubmed + "12345")),
				new HashSet<String>(lookup("Connect to PubMed", 2)));
		assertEquals(Arrays.asList("http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=Retrieve&db=gene&dopt=full_report&list_uids=5594"),
				lookup("Connect to Entrez Gene", 1));
		// With a gene id, MetaCyc searches by gname with the id instead of pname with the name.
		assertEquals(Arrays.asList("http://www.metacyc.org/META/search-query?type=GENE&gname=5594"), lookup("Connect to MetaCyc", 1));
	}

	/** The pages that the Database menu item opens in the browser. */
	private static List<String> lookup(String item, int pages) throws Exception {
		BrowserLauncher.clearOpened();
		EditorFixture.menu("Database", item);
		List<String> opened = BrowserLauncher.waitOpened(pages);
		// After the wait, a pause of 200 ms and a second read must give the same list, so no extra
		// page was opened late.
		Thread.sleep(200);
		assertEquals(opened, BrowserLauncher.waitOpened(pages));
		return opened;
	}

	@Test
	public void importsPANTHERPathwayIntoTheEditor() throws Exception {
		SBModelFrame frame = importFirst("Import model from pantherdb.org...", "pantherdb.org");
		// The frame takes the pathway's name as its file name.
		assertEquals("Receptor kinase activation", frame.getFilename());
		assertEquals(2, frame.getSBModel().getModel().getNumReactions());
	}
}
