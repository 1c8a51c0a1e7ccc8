package jp.garsaza.celldesigner.database;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;

import localhost.websites.WebSitesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;

import com.sun.net.httpserver.HttpServer;

/**
 * The pantherdb.org dialog's jobs through the stand-in server used as HTTP proxy: the pathway
 * list, and the SBML cut out of a pathway page for the file manager. Needs a display (xvfb-run).
 */
public class PANTHERPathwayTest {
	private HttpServer server;
	private BioModelsTest.OpeningFileManager fm = new BioModelsTest.OpeningFileManager();
	private PANTHERPathway pp;

	@Before
	public void setUp() throws Exception {
		server = WebSitesServer.start(0, WebSitesServer.defaultDataDir());
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		pp = new PANTHERPathway(fm, null);
		pp.getPantherModelsList().clear();
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		pp.getPantherModelsList().clear();
	}

	private void importPathway(PANTHER p) throws Exception {
		Method m = PANTHERPathway.class.getDeclaredMethod("importPANTHERFile", PANTHER.class);
		m.setAccessible(true);
		try {
			m.invoke(pp, p);
		} catch (InvocationTargetException e) {
			if (!(e.getCause() instanceof BioModelsTest.Opened)) {
				throw e;
			}
		}
	}

	@Test
	public void listsPathwayAndCutsOutItsSBML() throws Exception {
		assertTrue(pp.connectPantherModels());
		assertEquals(1, pp.getPantherModelsList().size());
		PANTHER p = (PANTHER) pp.getPantherModelsList().get(0);
		assertEquals("Receptor kinase activation", p.getName());
		assertEquals("http://www.pantherdb.org/pathway/pathwayDiagram.jsp?catAccession=P00901", p.getUrl());

		importPathway(p);
		assertEquals("Receptor kinase activation", fm.path);
		// the page lines are joined without separators
		File f = new File(WebSitesServer.defaultDataDir(), "panther/P00901.xml");
		assertEquals(new String(Files.readAllBytes(f.toPath()), "UTF-8").trim().replace("\n", ""), fm.sbml.toString());
		System.loadLibrary("sbmlj");
		SBMLDocument d = new SBMLReader().readSBMLFromString(fm.sbml.toString());
		assertEquals(0, d.getNumErrors());
		assertEquals(2, d.getModel().getNumReactions());
	}

	@Test
	public void unknownPathwayIsNotOpened() throws Exception {
		importPathway(new PANTHER("none", "http://www.pantherdb.org/pathway/pathwayDiagram.jsp?catAccession=P09999"));
		assertNull(fm.sbml);
	}
}
