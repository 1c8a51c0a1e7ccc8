package jp.garsaza.celldesigner.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import localhost.websites.WebSitesServer;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The update check reads the version file through the stand-in server used as HTTP proxy. */
public class UpdateCheckerTest {
	private HttpServer server;

	private void serve(File dataDir) throws Exception {
		server = WebSitesServer.start(0, dataDir);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void shippedVersionFileAnnouncesNewerVersion() throws Exception {
		serve(WebSitesServer.defaultDataDir());
		UpdateChecker up = new UpdateChecker();
		assertTrue(up.getUpdateInfo());
		assertTrue(up.getVersion() > up.getCurrentVersion());
		assertEquals("Version 4.1.1", up.getName());
		String nl = System.getProperty("line.separator");
		assertEquals("Fixes in this release:" + nl + "- SBML import of models from databases" + nl
				+ "- Kinetic law import", up.getDescription());
	}

	@Test
	public void missingVersionFileFailsTheCheck() throws Exception {
		File empty = Files.createTempDirectory("updates").toFile();
		serve(empty);
		assertFalse(new UpdateChecker().getUpdateInfo());
		empty.delete();
	}
}
