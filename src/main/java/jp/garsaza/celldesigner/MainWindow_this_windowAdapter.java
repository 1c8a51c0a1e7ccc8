package jp.garsaza.celldesigner;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the closing of the main window to MainWindow.this_windowClosing.
 */
class MainWindow_this_windowAdapter extends WindowAdapter {
	/**
	 * This adapter holds only the window it forwards to.
	 */
	private MainWindow adaptee;

	MainWindow_this_windowAdapter(MainWindow adaptee) {
		this.adaptee = adaptee;
	}

	public void windowClosing(WindowEvent e) {
		// The closing event is passed on unchanged. No work is done here.
		adaptee.this_windowClosing(e);
	}
}
