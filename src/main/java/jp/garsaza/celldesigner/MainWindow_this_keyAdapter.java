package jp.garsaza.celldesigner;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses on the main window to MainWindow.this_keyPressed.
 */
class MainWindow_this_keyAdapter extends KeyAdapter {
	/**
	 * This adapter holds only the window it forwards to.
	 */
	private MainWindow adaptee;

	MainWindow_this_keyAdapter(MainWindow adaptee) {
		this.adaptee = adaptee;
	}

	public void keyPressed(KeyEvent e) {
		// The key event is passed on unchanged. No work is done here.
		adaptee.this_keyPressed(e);
	}
}
