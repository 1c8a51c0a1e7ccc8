package jp.garsaza.celldesigner.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import localhost.websites.WebSitesServer;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The update check through the stand-in server used as HTTP proxy, when the server has no version
 * file (a newer version announced: HelpMenuTest).
 */
public class UpdateCheckerTest {

	@Test
	public void missingVersionFileFailsTheCheck() throws Exception {
		// The empty directory means the server has no version file to serve.
		File empty = Files.createTempDirectory("updates").toFile();
		HttpServer server = WebSitesServer.start(0, empty);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			assertFalse(new UpdateChecker().getUpdateInfo());
		} finally {
			server.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			empty.delete();
		}
	}
}
