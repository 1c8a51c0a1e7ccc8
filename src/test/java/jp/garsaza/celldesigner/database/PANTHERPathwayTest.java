/*
 * Runs PANTHERPathway's private import step against a local HTTP server that is set as the JVM's
 * HTTP proxy, then checks that no model reached the file manager. setUp starts the server on a
 * free port, sets http.proxyHost and http.proxyPort to it, and builds the PANTHERPathway around
 * the file manager. tearDown stops the server and clears both properties. Both methods empty the
 * pathway's model list. importPathway reaches the private method by reflection.
 */
package jp.garsaza.celldesigner.database;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import localhost.websites.WebSitesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The pantherdb.org dialog through the stand-in server used as HTTP proxy: a pathway the site
 * does not have opens nothing (the import of a listed one: DatabaseMenuTest). Needs a display.
 */
public class PANTHERPathwayTest {
	private HttpServer server;
	private BioModelsTest.OpeningFileManager fm = new BioModelsTest.OpeningFileManager();
	private PANTHERPathway pp;

	@Before
	public void setUp() throws Exception {
		// Port 0 makes the server take a free port, which getAddress reports back for the proxy
		// property.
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
		// setAccessible is required because importPANTHERFile is not public.
		m.setAccessible(true);
		try {
			m.invoke(pp, p);
		} catch (InvocationTargetException e) {
			// The invoked method's exception arrives wrapped in InvocationTargetException. Only an
			// Opened cause ends the call quietly; any other failure is rethrown and fails the
			// test.
			if (!(e.getCause() instanceof BioModelsTest.Opened)) {
				throw e;
			}
		}
	}

	@Test
	public void unknownPathwayIsNotOpened() throws Exception {
		importPathway(new PANTHER("none", "http://www.pantherdb.org/pathway/pathwayDiagram.jsp?catAccession=P09999"));
		assertNull(fm.sbml);
	}
}
