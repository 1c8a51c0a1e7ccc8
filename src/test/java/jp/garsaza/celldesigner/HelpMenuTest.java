/*
 * Drives each Help menu entry of the main window by clicking it, then waits for the dialog,
 * browser call or window the click produces and checks its content. helpItem walks the menu bar to
 * the menu labelled Help and returns the first item matching a text prefix and suffix. click
 * queues the press so the test thread stays free to find and close modal windows. The update check
 * needs the local web server running and the http.proxyHost and http.proxyPort properties pointed
 * at it before the click, and they are cleared in finally.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import localhost.websites.WebSitesServer;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import edu.stanford.ejalbert.BrowserLauncher;

/**
 * The Help menu: the name expression and help dialogs, online help in the browser, the update
 * check through the stand-in web server used as HTTP proxy, and the about window.
 */
public class HelpMenuTest {

	private static JMenuItem helpItem(MainWindow mw, String start) {
		// An empty suffix matches every text, because endsWith("") is always true, so only the
		// prefix decides.
		return helpItem(mw, start, "");
	}

	/** The first Help menu item whose text starts and ends with the given texts. */
	private static JMenuItem helpItem(MainWindow mw, String start, String end) {
		for (int i = 0; i < mw.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = mw.getJMenuBar().getMenu(i);
			if ("Help".equals(menu.getText())) {
				for (Component c : menu.getMenuComponents()) {
					// The instanceof check skips separators and other non-item components; later
					// menus are searched only if no item in the Help menu matched.
					if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(start)
							&& ((JMenuItem) c).getText().endsWith(end)) {
						return (JMenuItem) c;
					}
				}
			}
		}
		// Failing as an assertion makes a renamed or missing item show up as a test failure rather
		// than as a null value used later.
		throw new AssertionError("no Help item " + start);
	}

	private static void click(JMenuItem item) {
		// Queued with invokeLater rather than run and awaited, because a modal dialog opened by
		// the item would block the call until it closed, and the test must return at once to find
		// and close it.
		SwingUtilities.invokeLater(() -> item.doClick(0));
	}

	@Test
	public void helpItemsShowTheirDialogsPagesAndUpdate() throws Exception {
		MainWindow mw = EditorFixture.start();

		click(helpItem(mw, "Name Expression"));
		Window names = EditorFixture.waitWindow("Input rule of the special expressions");
		assertTrue(EditorFixture.find(names, JEditorPane.class, null).getText().contains("SPECIAL CHARACTERS"));
		EditorFixture.close("Input rule of the special expressions", "Close");

		// the item before Online Help
		JMenuItem helpItem = helpItem(mw, "", " Help...");
		click(helpItem);
		Window help = EditorFixture.waitWindow(helpItem.getText().replace("...", ""));
		assertTrue(EditorFixture.find(help, JEditorPane.class, null).getText().contains("http://docs.example/help/"));
		EditorFixture.close(helpItem.getText().replace("...", ""), "Close");

		BrowserLauncher.clearOpened();
		click(helpItem(mw, "Online Help"));
		List<String> opened = BrowserLauncher.waitOpened(1);
		assertEquals(1, opened.size());
		// Only the path is fixed here; any host is accepted.
		assertTrue(opened.get(0), opened.get(0).matches("http://[^/]+/help/"));

		// a newer version on the update server: Yes opens its download page
		HttpServer server = WebSitesServer.start(0, WebSitesServer.defaultDataDir());
		// Set before the click so the update request goes through the local server. Port 0 lets
		// the system pick a free port, which is read back from the server's address.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			BrowserLauncher.clearOpened();
			click(helpItem(mw, "Check for Update"));
			Window update = EditorFixture.waitWindow("Software Update");
			assertEquals("Version 4.1.1 is available!", EditorFixture.find(update, JLabel.class, null).getText());
			EditorFixture.close("Software Update", "Yes");
			assertEquals(Arrays.asList("http://updates.example/download/"), BrowserLauncher.waitOpened(1));
		} finally {
			// Cleared even when an assertion fails, so later HTTP requests are not routed to the
			// stopped server.
			server.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}

		// the about window closes when clicked
		click(helpItem(mw, "About"));
		Window about = null;
		// Polls up to 100 times at 100 ms each, about ten seconds, for a showing AppSplash; the
		// about window is found by its type, not by a title.
		for (int i = 0; i < 100 && about == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof AppSplash && w.isShowing()) {
					about = w;
				}
			}
		}
		assertNotNull(about);
		Window splash = about;
		// A click event at (10, 10) with a click count of 1 is dispatched straight to the window
		// through onEdt, instead of moving the real mouse.
		EditorFixture.onEdt(() -> splash.dispatchEvent(new MouseEvent(splash, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false)));
		assertFalse(splash.isShowing());
	}
}
