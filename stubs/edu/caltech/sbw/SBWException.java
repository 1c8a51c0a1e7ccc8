/*
 * Stand-in for the SBW (Systems Biology Workbench) Java API class edu.caltech.sbw.SBWException:
 * the checked base exception of the in-process SBW stand-in in this package.
 */
package edu.caltech.sbw;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class SBWException extends Exception {

	public SBWException(String message) {
		super(message);
	}

	/**
	 * Shows the message in an error dialog; without a display it goes to standard error.
	 */
	public void handleWithDialog() {
		String title = "SBW Error";
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title + ": " + getMessage());
			return;
		}
		JOptionPane.showMessageDialog(null, getMessage(), title, JOptionPane.ERROR_MESSAGE);
	}
}
