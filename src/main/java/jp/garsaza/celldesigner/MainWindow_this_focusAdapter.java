package jp.garsaza.celldesigner;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Passes the focus gained by the main window to MainWindow.this_focusGained.
 */
class MainWindow_this_focusAdapter extends FocusAdapter {
	/**
	 * This adapter holds only the window it forwards to.
	 */
	private MainWindow adaptee;

	MainWindow_this_focusAdapter(MainWindow adaptee) {
		this.adaptee = adaptee;
	}

	public void focusGained(FocusEvent e) {
		// The event is passed on unchanged. No work is done here.
		adaptee.this_focusGained(e);
	}
}
