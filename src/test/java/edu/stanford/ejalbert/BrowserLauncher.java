/*
 * Test double for BrowserLauncher2's BrowserLauncher (the served jar): the tests' class path puts
 * it before the jar, so that the pages the program opens (database lookups, online help, MIRIAM
 * links) are recorded here instead of starting a web browser.
 */
package edu.stanford.ejalbert;

import java.util.ArrayList;
import java.util.List;

public class BrowserLauncher {
	private static final List<String> opened = new ArrayList<String>();

	public static void openURL(String url) {
		synchronized (opened) {
			opened.add(url);
			// Wakes any thread blocked in waitOpened.
			opened.notifyAll();
		}
	}

	/** Forgets the URLs opened so far. */
	public static void clearOpened() {
		synchronized (opened) {
			opened.clear();
		}
	}

	/** The URLs opened so far, once there are at least n of them (waits up to 10 s). */
	public static List<String> waitOpened(int n) throws InterruptedException {
		synchronized (opened) {
			long end = System.currentTimeMillis() + 10000;
			// The loop covers early wakeups. After 10 s it returns what it has, which may be fewer
			// than n.
			while (opened.size() < n && System.currentTimeMillis() < end) {
				opened.wait(end - System.currentTimeMillis());
			}
			// A copy, so the caller reads it outside the lock.
			return new ArrayList<String>(opened);
		}
	}
}
