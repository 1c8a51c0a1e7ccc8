/*
 * Stand-in for MRJAdapter's net.roydesign.mac.MRJAdapter (Mac OS application menu hooks). The
 * listeners are handed to java.awt.Desktop where the platform has an application menu; elsewhere
 * (Linux) nothing is registered.
 */
package net.roydesign.mac;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MRJAdapter {

	private static boolean supports(Desktop.Action action) {
		return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
	}

	public static void addAboutListener(final ActionListener l) {
		if (!supports(Desktop.Action.APP_ABOUT)) {
			return;
		}
		Desktop.getDesktop().setAboutHandler(new AboutHandler() {
			public void handleAbout(AboutEvent e) {
				l.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "about"));
			}
		});
	}

	public static void addPreferencesListener(final ActionListener l) {
		if (!supports(Desktop.Action.APP_PREFERENCES)) {
			return;
		}
		Desktop.getDesktop().setPreferencesHandler(new PreferencesHandler() {
			public void handlePreferences(PreferencesEvent e) {
				l.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "preferences"));
			}
		});
	}

	/**
	 * The listener decides about quitting itself; if it returns, the quit request is cancelled.
	 */
	public static void addQuitApplicationListener(final ActionListener l) {
		if (!supports(Desktop.Action.APP_QUIT_HANDLER)) {
			return;
		}
		Desktop.getDesktop().setQuitHandler(new QuitHandler() {
			public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
				l.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "quit"));
				response.cancelQuit();
			}
		});
	}
}
