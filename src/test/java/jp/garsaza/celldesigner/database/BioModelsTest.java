package jp.garsaza.celldesigner.database;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import jp.garsaza.celldesigner.MyFileManager;
import localhost.websites.WebSitesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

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

	static class OpeningFileManager extends MyFileManager {
		StringBuffer sbml;
		String path;

		OpeningFileManager() {
			super(null);
		}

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
			if (!(e.getCause() instanceof Opened)) {
				throw e;
			}
		}
	}

	@Test
	public void listsAndCitesServedModels() throws Exception {
		assertTrue(bms.connectBioModels());
		List list = bms.getBioModelsList();
		assertEquals(2, list.size());
		BioModel bm = (BioModel) list.get(0);
		assertEquals("BIOMD0000000901", bm.getId());
		assertEquals("Goldbeter1981 - covalent modification cycle", bm.getName());
		assertEquals("http://www.ebi.ac.uk/compneur-srv/biomodels-main/models-main.do?mid=BIOMD0000000901", bm.getUrl());
		assertEquals("http://www.ebi.ac.uk/citexplore/citationDetails.do?externalId=6947258&dataSource=MED", bm.getPubUrl());

		bms.run();
		assertEquals("Goldbeter, A. and Koshland, DE.", bm.getAuthors());
		assertEquals("1981", bm.getYear());
		assertEquals("78", bm.getVolume());
		// the second model cites a doi, which has no CiteXplore record
		assertNull(((BioModel) list.get(1)).getTitle());
	}

	@Test
	public void unknownModelIsNotOpened() throws Exception {
		importModel(new BioModel("BIOMD0000000999", "none", "", ""));
		assertNull(fm.sbml);
	}

	@Test
	public void unreachableSiteFailsTheList() throws Exception {
		server.stop(0);
		assertFalse(bms.connectBioModels());
		assertEquals(0, bms.getBioModelsList().size());
	}
}
